/*
 * Checks that RunnableDispatcher, built from a target object and an integer kind, carries out the
 * action for that kind when run. The tests cover kinds 0 through 15, plus kind 16 on a platform
 * views controller. Each test prepares a target and passes it through run. It then reads a flag,
 * counter or state on that same object, or the calls list filled by listener lambdas, to show the
 * dispatch reached the right member.
 */
package app.dispatch

import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CameraStateRegistry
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
import androidx.window.layout.WindowLayoutInfo
import com.google.common.util.concurrent.SettableFuture
import dev.steenbakker.mobile_scanner.MobileScanner
import io.flutter.plugin.platform.PlatformViewsController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RunnableDispatcherTest {
    /**
     * JUnit creates a new instance of the test class for each test method, so this list starts
     * empty in every test and the order assertions see only that test's calls.
     */
    private val calls = mutableListOf<Any?>()

    /**
     * Returns the very target it dispatched on, so a test can build, dispatch and assert in one
     * expression.
     */
    private fun <T> run(target: T, kind: Int): T = target.also { RunnableDispatcher(it, kind).run() }

    @Test
    fun kind0ClearsScannerFlag() {
        // m is set to true beforehand, so a false result can only come from the kind 0 dispatch.
        assertFalse(run(MobileScanner {}.apply { m = true }, 0).m)
    }

    @Test
    fun kind1UpdatesCameraControl() {
        // A count of exactly 1 shows that kind 1 triggered one session update and no more.
        assertEquals(1, run(Camera2CameraControl(), 1).sessionUpdates)
    }

    @Test
    fun kinds2And3NotifyStateListeners() {
        // The two listeners append in dispatch order, so the expected list also shows that neither
        // kind invoked the other listener.
        run(CameraStateRegistry.OnOpenAvailableListener { calls += "open" }, 2)
        run(CameraStateRegistry.OnConfigureAvailableListener { calls += "configure" }, 3)
        assertEquals(listOf("open", "configure"), calls)
    }

    @Test
    fun kind4CancelsSurfaceFuture() {
        assertTrue(run(SettableFuture.create<Any>(), 4).isCancelled)
    }

    @Test
    fun kind5CompletesCompleter() {
        var completer: CallbackToFutureAdapter.Completer<Any?>? = null
        // getFuture invokes the block immediately, so completer is assigned before run; the
        // returned string only tags the future.
        val future = CallbackToFutureAdapter.getFuture<Any?> { completer = it; "test" }
        // Kind 5 is expected to complete the future through this completer, which isDone then
        // reports.
        run(completer, 5)
        assertTrue(future.isDone)
    }

    @Test
    fun kinds6And7ReleaseDualProcessorAndNode() {
        assertTrue(run(DualSurfaceProcessor(), 6).released)
        assertTrue(run(DualSurfaceProcessorNode(), 7).released)
    }

    @Test
    fun kind8ShutsDownCameraProvider() {
        assertTrue(run(ProcessCameraProvider(), 8).shutDown)
    }

    @Test
    fun kinds9To11RunMediaTasks() {
        assertTrue(run(DefaultAnalyticsCollector(), 9).released)
        assertEquals(1, run(SsMediaSource(), 10).manifestLoads)
        assertTrue(run(CompositingVideoSinkProvider(), 11).released)
    }

    @Test
    fun kinds12To14EndWindowAreaSessions() {
        run(WindowAreaPresentationSessionCallback { calls += "presentation" }, 12)
        run(WindowAreaSessionCallback { calls += "session" }, 13)
        run(WindowAreaControllerImpl.RearDisplaySessionConsumer { calls += "rear" }, 14)
        assertEquals(listOf("presentation", "session", "rear"), calls)
    }

    @Test
    fun kind15ReportsLayoutToConsumer() {
        // The consumer records the displayFeatures of each layout it receives; one empty list
        // means a single layout with no features was reported.
        run(Consumer<WindowLayoutInfo> { calls.add(it.displayFeatures) }, 15)
        assertEquals(listOf(emptyList<Any>()), calls)
    }

    @Test
    fun otherKindsResetPlatformViewsFlag() {
        // The flag starts true, so only the kind 16 dispatch can turn it false.
        assertFalse(run(PlatformViewsController().apply { flag = true }, 16).flag)
    }
}
