/*
 * Holds a target object, three arguments and an integer selector so that one deferred call can be
 * handed to an executor or handler as a Runnable. The call is made later by run, which casts each
 * stored value to the type its branch expects. Selectors 0 to 3 handle WebView client events for
 * the Flutter side, 4 to 6 go to CameraX calls, and every other value goes to a media3 dispatcher
 * call. The caller must pair the selector with arguments of the matching types. Otherwise a cast
 * fails when run executes, not when the task is built.
 */
package app.webview

/** Runs one of several deferred callbacks, chosen by [type], with the stored arguments. */
class CallbackTask(
    val owner: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val type: Int
) : Runnable {

    /**
     * Runs once per posting, and no state changes between runs, so posting the same task twice
     * repeats the same call with the same arguments.
     */
    override fun run() {
        // The order of the branches does not matter because each selector is a distinct constant.
        // Any value not listed, such as 7 or -1, goes to the else branch.
        when (type) {
            // The owner is passed as the first argument of a static call, so this branch needs no
            // instance method on the owner.
            4 -> androidx.camera.core.ImageCapture.e(
                owner as androidx.camera.core.ImageCapture,
                arg1 as androidx.camera.core.ImageCapture.OutputFileOptions,
                arg2 as java.util.concurrent.Executor,
                arg3 as androidx.camera.core.ImageCapture.OnImageSavedCallback
            )
            // Takes the same argument shape as selector 6: a DynamicRange, a map and a future
            // Completer, with only the processor type differing.
            5 -> androidx.camera.core.processing.DefaultSurfaceProcessor.d(
                owner as androidx.camera.core.processing.DefaultSurfaceProcessor,
                arg1 as androidx.camera.core.DynamicRange,
                arg2 as MutableMap<*, *>,
                arg3 as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>
            )
            6 -> androidx.camera.core.processing.concurrent.DualSurfaceProcessor.h(
                owner as androidx.camera.core.processing.concurrent.DualSurfaceProcessor,
                arg1 as androidx.camera.core.DynamicRange,
                arg2 as MutableMap<*, *>,
                arg3 as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>
            )
            // The owner is both the receiver whose field a is called and that call's first
            // argument.
            3 -> run {
                // A new ResultCallback is built on each run and passed as the last argument.
                val callback = ResultCallback(3)
                (owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl).a.f(
                    owner,
                    arg1 as android.webkit.WebView,
                    arg2 as android.webkit.WebResourceRequest,
                    arg3 as android.webkit.WebResourceResponse,
                    callback
                )
            }
            // Builds a new BasicMessageChannel for each event on the request-error channel name.
            // It takes the messenger from the registrar's field a and the codec from a(). It then
            // sends the client, WebView, request and error as a four-element list.
            2 -> (io.flutter.plugin.common.BasicMessageChannel(
                ((owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl).a.a as io.flutter.plugins.webviewflutter.ProxyApiRegistrar).a,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                ((owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl).a.a as io.flutter.plugins.webviewflutter.ProxyApiRegistrar).a()
            ).send(
                listOf(
                    owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl,
                    arg1 as android.webkit.WebView,
                    arg2 as android.webkit.WebResourceRequest,
                    arg3 as android.webkit.WebResourceError
                ),
                ChannelReply(11, ResultCallback(3))
            ))
            // Mirrors selector 3 for the compat client type, using ResultCallback(2) instead of
            // ResultCallback(3).
            1 -> run {
                val callback = ResultCallback(2)
                (owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientCompatImpl).a.f(
                    owner,
                    arg1 as android.webkit.WebView,
                    arg2 as android.webkit.WebResourceRequest,
                    arg3 as android.webkit.WebResourceResponse,
                    callback
                )
            }
            // Same channel pattern as selector 2, but it uses the compat channel name and a
            // WebResourceErrorCompat, and its reply goes to ChannelReply(10, ...).
            0 -> (io.flutter.plugin.common.BasicMessageChannel(
                ((owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientCompatImpl).a.a as io.flutter.plugins.webviewflutter.ProxyApiRegistrar).a,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestErrorCompat",
                ((owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientCompatImpl).a.a as io.flutter.plugins.webviewflutter.ProxyApiRegistrar).a()
            ).send(
                listOf(
                    owner as io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientCompatImpl,
                    arg1 as android.webkit.WebView,
                    arg2 as android.webkit.WebResourceRequest,
                    arg3 as androidx.webkit.WebResourceErrorCompat
                ),
                ChannelReply(10, ResultCallback(2))
            ))
            else -> androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher.b(
                owner as androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher,
                arg1 as androidx.media3.exoplayer.source.MediaSourceEventListener,
                arg2 as androidx.media3.exoplayer.source.MediaSource.MediaPeriodId,
                arg3 as androidx.media3.exoplayer.source.MediaLoadData
            )
        }
    }
}
