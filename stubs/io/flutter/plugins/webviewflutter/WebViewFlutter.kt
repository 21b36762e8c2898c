// Stand-ins for the webview_flutter plugin's pigeon classes (shortened names kept where the project
// uses them): a registrar holding the messenger, a codec and the instance manager, the ProxyApi
// classes the project casts to, the web view client sending an event to Dart, and wrapError.
package io.flutter.plugins.webviewflutter

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Error reply for Dart: exception class, message and stack trace. */
fun wrapError(exception: Throwable): List<Any?> =
    listOf(exception.javaClass.simpleName, exception.toString(), exception.stackTraceToString())

open class AndroidWebkitLibraryPigeonProxyApiRegistrar(@JvmField val a: BinaryMessenger) {
    private val codec = object : MessageCodec<Any?> {}
    val instanceManager = InstanceManager()

    fun a(): MessageCodec<Any?> = codec

    /** Objects created on the Dart side, under the identifiers Dart gave them. */
    class InstanceManager {
        val instances = HashMap<Long, Any>()

        fun addDartCreatedInstance(instance: Any, identifier: Long) {
            instances[identifier] = instance
        }
    }
}

class ProxyApiRegistrar(messenger: BinaryMessenger) : AndroidWebkitLibraryPigeonProxyApiRegistrar(messenger)

class PigeonApiWebView(@JvmField val a_4: AndroidWebkitLibraryPigeonProxyApiRegistrar)

class WebViewProxyApi {
    class WebViewPlatformView(@JvmField val a_4: PigeonApiWebView)
}

class WebViewClientProxyApi(@JvmField val a: AndroidWebkitLibraryPigeonProxyApiRegistrar) {
    class WebViewClientImpl(@JvmField val a: WebViewClientProxyApi) : WebViewClient()

    class WebViewClientCompatImpl(@JvmField val a: WebViewClientProxyApi) : WebViewClient()

    /**
     * Sends an HTTP error event to Dart. No reply (no handler on the Dart side) is a failure, a list
     * of more than one element is the error (code, message, details), a shorter list is success.
     */
    fun f(
        client: WebViewClient,
        webView: WebView,
        request: WebResourceRequest,
        response: WebResourceResponse,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError"
        BasicMessageChannel(a.a, channelName, a.a())
            .send(listOf(client, webView, request, response)) { reply ->
                callback(
                    when {
                        reply !is List<*> -> Result.failure(IllegalStateException("No reply on $channelName"))
                        reply.size > 1 -> Result.failure(IllegalStateException("${reply[0]}: ${reply[1]} (${reply.getOrNull(2)})"))
                        else -> Result.success(Unit)
                    }
                )
            }
    }
}

class CustomViewCallbackProxyApi

class GeolocationPermissionsCallbackProxyApi

class DownloadListenerProxyApi(val pigeonRegistrar: ProxyApiRegistrar) {
    class DownloadListenerImpl(val api: DownloadListenerProxyApi)
}

class JavaScriptChannelProxyApi(val pigeonRegistrar: ProxyApiRegistrar)

class JavaScriptChannel(val channelName: String, val api: JavaScriptChannelProxyApi)
