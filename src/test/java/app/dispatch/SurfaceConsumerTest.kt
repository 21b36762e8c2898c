/*
 * Exercises two Surface-related consumers under Robolectric. ScannerSurfaceProvider answers a
 * CameraX SurfaceRequest with the surface of a Flutter texture producer. It sizes the producer to
 * the request first and releases that surface once the request reports its result. SurfaceConsumer
 * of kind 1 forwards window layout info to a FlutterView.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.window.layout.WindowLayoutInfo
import io.flutter.embedding.android.FlutterView
import io.flutter.view.TextureRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurfaceConsumerTest {
    @Test
    fun scannerProviderHandsProducerSurfaceToRequestAndReleasesItWhenDone() {
        val surface = Surface(SurfaceTexture(false))
        val sizes = mutableListOf<Size>()
        // Producer that records every size it is given and always hands out the one prepared
        // surface.
        val producer = object : TextureRegistry.SurfaceProducer {
            override fun setCallback(callback: TextureRegistry.SurfaceProducer.Callback) {}
            override fun setSize(width: Int, height: Int) { sizes += Size(width, height) }
            override fun getSurface() = surface
        }
        val request = SurfaceRequest(Size(640, 480))
        ScannerSurfaceProvider(dev.steenbakker.mobile_scanner.MobileScanner {}, producer).onSurfaceRequested(request)
        // The provider must size the producer to the request's 640 by 480 resolution exactly once
        // before providing its surface.
        assertEquals(listOf(Size(640, 480)), sizes)
        assertSame(surface, request.surface)
        // The surface stays valid while the request still holds it.
        assertTrue(surface.isValid)
        // Completing the request through the listener the provider registered should release the
        // surface, which makes it invalid.
        request.resultListener.accept(SurfaceRequest.Result(0))
        assertFalse(surface.isValid)
    }

    @Test
    fun otherKindForwardsLayoutInfoToFlutterView() {
        val view = FlutterView()
        val info = WindowLayoutInfo(emptyList<Any>())
        SurfaceConsumer(view, 1).accept(info)
        // The same object, not a copy, must reach the view.
        assertSame(info, view.windowLayoutInfo)
    }
}
