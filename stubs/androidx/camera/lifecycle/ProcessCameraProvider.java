// Stand-in for CameraX's ProcessCameraProvider: b (shortened name) shuts it down.
package androidx.camera.lifecycle;

public class ProcessCameraProvider {
    public boolean shutDown;

    public static void b(ProcessCameraProvider provider) {
        provider.shutDown = true;
    }
}
