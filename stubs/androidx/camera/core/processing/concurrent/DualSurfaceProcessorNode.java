// Stand-in for CameraX's DualSurfaceProcessorNode: a (shortened name) releases it.
package androidx.camera.core.processing.concurrent;

public class DualSurfaceProcessorNode {
    public boolean released;

    public static void a(DualSurfaceProcessorNode node) {
        node.released = true;
    }
}
