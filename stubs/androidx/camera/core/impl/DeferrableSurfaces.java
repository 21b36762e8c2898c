// Stand-in for CameraX's DeferrableSurfaces: b (shortened name) cancels the pending surface future.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.ListenableFuture;

public final class DeferrableSurfaces {
    public static void b(ListenableFuture<?> future) {
        future.cancel(true);
    }
}
