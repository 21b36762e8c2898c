// Stand-in for the mobile_scanner plugin's surface-producer callback, bound to the camera's surface
// request; the project calls none of its members.
package dev.steenbakker.mobile_scanner;

import androidx.camera.core.SurfaceRequest;
import io.flutter.view.TextureRegistry;

public class MobileScanner$createSurfaceProvider$1$1$1 implements TextureRegistry.SurfaceProducer.Callback {
    public final SurfaceRequest request;

    public MobileScanner$createSurfaceProvider$1$1$1(SurfaceRequest request) {
        this.request = request;
    }
}
