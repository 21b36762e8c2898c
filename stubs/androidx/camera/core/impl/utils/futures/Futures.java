// Stand-in for CameraX's Futures helper: g (shortened name) completes the completer.
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class Futures {
    public static void g(CallbackToFutureAdapter.Completer<?> completer) {
        completer.set(null);
    }
}
