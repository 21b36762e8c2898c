/*
 * Runs one deferred action picked by kind: each case casts target to the type that action needs,
 * then sets a field on it, calls a method on it or passes it to a static helper. Kinds 0 to 15 are
 * matched one by one, and every other value, negative ones included, falls to the
 * PlatformViewsController case. No state is kept besides the two constructor values, so an
 * instance runs the same action each time it is posted.
 */
package app.dispatch

import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0

import com.google.common.util.concurrent.ListenableFuture

import dev.steenbakker.mobile_scanner.MobileScanner

import io.flutter.plugin.platform.PlatformViewsController

// One Runnable for many posted tasks; [kind] selects the task and [target] is the object it runs on.
class RunnableDispatcher(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Only resets the scanner's m flag to false; no other scanner state changes here.
            0 -> (target as MobileScanner).m = false
            1 -> Camera2CameraControl.d(target as Camera2CameraControl)
            // Both listener kinds are called directly, on whatever thread runs this Runnable, with
            // no hand-off in between.
            2 -> (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            3 -> (target as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            4 -> DeferrableSurfaces.b(target as ListenableFuture<*>)
            5 -> Futures.g(target as CallbackToFutureAdapter.Completer<*>)
            6 -> DualSurfaceProcessor.d(target as DualSurfaceProcessor)
            7 -> DualSurfaceProcessorNode.a(target as DualSurfaceProcessorNode)
            8 -> ProcessCameraProvider.b(target as ProcessCameraProvider)
            9 -> DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            10 -> SsMediaSource.a(target as SsMediaSource)
            11 -> CompositingVideoSinkProvider.a(target as CompositingVideoSinkProvider)
            12 -> WindowAreaControllerImpl.b(target as WindowAreaPresentationSessionCallback)
            13 -> WindowAreaControllerImpl.a(target as WindowAreaSessionCallback)
            14 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b(target as WindowAreaControllerImpl.RearDisplaySessionConsumer)
            15 -> ExtensionWindowBackendApi0.a(target as Consumer<*>)
            else -> (target as PlatformViewsController).h(false)
        }
    }
}
