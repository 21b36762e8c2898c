/*
 * Answers each camera preview surface request with a Surface from a Flutter SurfaceProducer: it
 * installs a callback wrapping the request, sizes the producer to the requested resolution, reads
 * its surface and hands that to the request along with a consumer that releases it.
 */
package app.dispatch

import android.view.Surface

import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

import dev.steenbakker.mobile_scanner.MobileScanner
import dev.steenbakker.mobile_scanner.`MobileScanner$createSurfaceProvider$1$1$1`

import io.flutter.view.TextureRegistry

import java.util.concurrent.Executors

class ScannerSurfaceProvider(
    val scanner: MobileScanner,
    val surfaceProducer: TextureRegistry.SurfaceProducer
) : Preview.SurfaceProvider {

    override fun onSurfaceRequested(req: SurfaceRequest) {
        // setCallback is called anew on each request, so the installed callback wraps the latest
        // request.
        surfaceProducer.setCallback(`MobileScanner$createSurfaceProvider$1$1$1`(req))
        surfaceProducer.setSize(req.resolution.width, req.resolution.height)
        val surface: Surface = surfaceProducer.surface

        // The consumer releases the surface once the camera is done with it.
        req.provideSurface(
            surface,
            resultExecutor,
            SurfaceConsumer(surface, 0) as Consumer<SurfaceRequest.Result>
        )
    }

    companion object {
        // One thread runs the result listeners of every request.
        private val resultExecutor = Executors.newSingleThreadExecutor()
    }
}
