// Stand-in for CameraX's CameraRepository, holding no cameras: b (shortened name) completes the
// release completer at once, as there is nothing to release.
package androidx.camera.core.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class CameraRepository {
    public static Object b(CameraRepository repository, CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(null);
        return "CameraRepository-deinit";
    }
}
