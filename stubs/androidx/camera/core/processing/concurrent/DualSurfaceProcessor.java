// Stand-in for CameraX's DualSurfaceProcessor, with no GL renderer (shortened names): h initialises
// it with a dynamic range and shader overrides and completes the completer; d releases it.
package androidx.camera.core.processing.concurrent;

import androidx.camera.core.DynamicRange;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import java.util.Map;

public class DualSurfaceProcessor {
    public DynamicRange dynamicRange;
    public Map<?, ?> shaderOverrides;
    public boolean released;

    public static void h(DualSurfaceProcessor processor, DynamicRange dynamicRange, Map<?, ?> shaderOverrides, CallbackToFutureAdapter.Completer<?> completer) {
        processor.dynamicRange = dynamicRange;
        processor.shaderOverrides = shaderOverrides;
        completer.set(null);
    }

    public static void d(DualSurfaceProcessor processor) {
        processor.released = true;
    }
}
