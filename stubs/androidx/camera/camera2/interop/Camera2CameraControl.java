// Stand-in for CameraX's Camera2CameraControl, with no capture session: d (shortened name) applies
// the pending options to the session, counted here.
package androidx.camera.camera2.interop;

public class Camera2CameraControl {
    public int sessionUpdates;

    public static void d(Camera2CameraControl control) {
        control.sessionUpdates++;
    }
}
