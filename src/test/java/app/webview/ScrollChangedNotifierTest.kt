/*
 * Verifies that running ScrollChangedNotifier sends the web view's onScrollChanged call over its
 * Pigeon channel, with the view followed by its four integer offsets widened to Long.
 */
package app.webview

import io.flutter.plugins.webviewflutter.PigeonApiWebView
import io.flutter.plugins.webviewflutter.ProxyApiRegistrar
import io.flutter.plugins.webviewflutter.WebViewProxyApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollChangedNotifierTest {
    @Test
    fun sendsViewAndOffsetsAsLong() {
        val messenger = RecordingMessenger()
        val view = WebViewProxyApi.WebViewPlatformView(PigeonApiWebView(ProxyApiRegistrar(messenger)))
        // Offsets 1, 2, 3 and 4 must arrive as 1L to 4L in the same order, since boxed Int values
        // would not equal the expected Long values.
        ScrollChangedNotifier(view, 1, 2, 3, 4).run()
        assertEquals(
            listOf("dev.flutter.pigeon.webview_flutter_android.WebView.onScrollChanged" to listOf<Any>(view, 1L, 2L, 3L, 4L)),
            messenger.sent
        )
    }
}
