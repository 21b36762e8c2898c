// Stand-in for CameraX's DefaultSurfaceProcessor, with no GL renderer: d (shortened name) takes the
// dynamic range and shader overrides it is initialised with and completes the completer.
package androidx.camera.core.processing;

import androidx.camera.core.DynamicRange;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import java.util.Map;

public class DefaultSurfaceProcessor {
    public DynamicRange dynamicRange;
    public Map<?, ?> shaderOverrides;

    public static void d(DefaultSurfaceProcessor processor, DynamicRange dynamicRange, Map<?, ?> shaderOverrides, CallbackToFutureAdapter.Completer<?> completer) {
        processor.dynamicRange = dynamicRange;
        processor.shaderOverrides = shaderOverrides;
        completer.set(null);
    }
}
