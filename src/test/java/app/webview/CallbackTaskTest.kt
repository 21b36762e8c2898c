/*
 * Drives CallbackTask, which holds four arguments and an integer type and, when run, performs the
 * call that the type selects. Types 0 to 3 report WebView errors to Dart through the WebViewClient
 * proxy API, so those tests compare the channel names and argument lists captured by
 * RecordingMessenger. Types 4 to 6 act on camera objects whose fields are then read back, and type
 * 9 reaches a media event dispatcher.
 */
package app.webview

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.webkit.WebResourceErrorCompat
import io.flutter.plugins.webviewflutter.ProxyApiRegistrar
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    /**
     * Every message the proxy API sends passes through this messenger and is kept in its sent list
     * in send order.
     */
    private val messenger = RecordingMessenger()
    private val api = WebViewClientProxyApi(ProxyApiRegistrar(messenger))
    private val webView = WebView(RuntimeEnvironment.getApplication())
    /**
     * A dynamic proxy implements the request: equals answers by identity and every other method
     * returns null, which is all the list comparisons of sent messages rely on.
     */
    private val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { proxy, method, args -> if (method.name == "equals") proxy === args[0] else null } as WebResourceRequest
    private val response = WebResourceResponse("text/plain", "utf-8", null)
    /**
     * Each expected channel name is this prefix followed by the callback method's name.
     */
    private val pigeon = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."

    /**
     * getFuture invokes the block at once, so completer is already set when the pair is built and
     * the non-null assertion holds.
     */
    private fun completer(): Pair<CallbackToFutureAdapter.Completer<Any?>, com.google.common.util.concurrent.ListenableFuture<Any?>> {
        var completer: CallbackToFutureAdapter.Completer<Any?>? = null
        val future = CallbackToFutureAdapter.getFuture<Any?> { completer = it; "test" }
        return completer!! to future
    }

    @Test
    fun type4TakesPicture() {
        val capture = ImageCapture()
        val options = ImageCapture.OutputFileOptions()
        val executor = Executor { it.run() }
        val callback = object : ImageCapture.OnImageSavedCallback {}
        CallbackTask(capture, options, executor, callback, 4).run()
        // The three arguments given to the task must arrive on the capture object unchanged,
        // checked together as one list.
        assertEquals(listOf(options, executor, callback), listOf(capture.outputFileOptions, capture.executor, capture.callback))
    }

    @Test
    fun type5InitialisesDefaultProcessor() {
        val processor = DefaultSurfaceProcessor()
        val range = DynamicRange()
        val (completer, future) = completer()
        CallbackTask(processor, range, mutableMapOf<Any, Any>(), completer, 5).run()
        // Type 5 must hand the dynamic range to the processor and complete the completer, which
        // the done future shows.
        assertSame(range, processor.dynamicRange)
        assertTrue(future.isDone)
    }

    @Test
    fun type6InitialisesDualProcessor() {
        val processor = DualSurfaceProcessor()
        val range = DynamicRange()
        val (completer, future) = completer()
        CallbackTask(processor, range, mutableMapOf<Any, Any>(), completer, 6).run()
        // Type 6 must do the same for the dual processor.
        assertSame(range, processor.dynamicRange)
        assertTrue(future.isDone)
    }

    @Test
    fun types3And1SendHttpErrorThroughClientApi() {
        val client = WebViewClientProxyApi.WebViewClientImpl(api)
        val compat = WebViewClientProxyApi.WebViewClientCompatImpl(api)
        // Type 3 runs on the plain client and type 1 on the compat client; both send
        // onReceivedHttpError with client, view, request and response in that order.
        CallbackTask(client, webView, request, response, 3).run()
        CallbackTask(compat, webView, request, response, 1).run()
        assertEquals(
            listOf(pigeon + "onReceivedHttpError" to listOf(client, webView, request, response),
                pigeon + "onReceivedHttpError" to listOf(compat, webView, request, response)),
            messenger.sent
        )
    }

    @Test
    fun type2SendsRequestError() {
        val client = WebViewClientProxyApi.WebViewClientImpl(api)
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "host lookup"
        }
        // The message carries the error object itself as its fourth argument, not the overridden
        // code and description.
        CallbackTask(client, webView, request, error, 2).run()
        assertEquals(listOf(pigeon + "onReceivedRequestError" to listOf(client, webView, request, error)), messenger.sent)
    }

    @Test
    fun type0SendsCompatRequestError() {
        val client = WebViewClientProxyApi.WebViewClientCompatImpl(api)
        val error = object : WebResourceErrorCompat() {}
        // The compat client's request error goes out on its own channel, whose name ends in
        // Compat.
        CallbackTask(client, webView, request, error, 0).run()
        assertEquals(listOf(pigeon + "onReceivedRequestErrorCompat" to listOf(client, webView, request, error)), messenger.sent)
    }

    @Test
    fun otherTypesSendMediaEvent() {
        val events = mutableListOf<Any>()
        val listener = MediaSourceEventListener { window, id, data -> events.addAll(listOf(window, id, data)) }
        val id = MediaSource.MediaPeriodId()
        val data = MediaLoadData()
        // Type 9 runs on an event dispatcher made with window index 3, which must pass that index,
        // the period id and the load data to the listener in that order.
        CallbackTask(MediaSourceEventListener.EventDispatcher(3), listener, id, data, 9).run()
        assertEquals(listOf(3, id, data), events)
    }
}
