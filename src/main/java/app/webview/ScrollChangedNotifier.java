/*
 * Holds one scroll event, with the new and old x and y offsets of a WebView platform view, for
 * later delivery. run() sends the view and the four offsets as one list over a BasicMessageChannel
 * that is created on each call. It takes the channel's codec from the registrar reached through
 * the view.
 */
package app.webview;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonProxyApiRegistrar;
import io.flutter.plugins.webviewflutter.PigeonApiWebView;
import io.flutter.plugins.webviewflutter.WebViewProxyApi;

import kotlin.collections.CollectionsKt;

public final class ScrollChangedNotifier implements Runnable {
    public final WebViewProxyApi.WebViewPlatformView platformView;
    public final int scrollX;
    public final int scrollY;
    public final int oldScrollX;
    public final int oldScrollY;

    /**
     * Only stores the values. Nothing is sent until run is called.
     */
    public ScrollChangedNotifier(
        WebViewProxyApi.WebViewPlatformView platformView,
        int scrollX,
        int scrollY,
        int oldScrollX,
        int oldScrollY
    ) {
        this.platformView = platformView;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;
    }

    // Sends the scroll change to Dart over the WebView.onScrollChanged pigeon channel.
    @Override
    public final void run() {
        // The offsets are widened to long, so the list carries Long values and not Integer.
        long left = scrollX;
        long top = this.scrollY;
        long oldLeft = this.oldScrollX;
        long oldTop = oldScrollY;
        ResultCallback callback = new ResultCallback(4);
        WebViewProxyApi.WebViewPlatformView view = this.platformView;
        PigeonApiWebView api = view.a_4;
        AndroidWebkitLibraryPigeonProxyApiRegistrar registrar = api.a_4;
        MessageCodec codec = registrar.a();
        // The list is read by position, so its order must stay: view, new x, new y, old x, old y.
        new BasicMessageChannel<>(registrar.a, "dev.flutter.pigeon.webview_flutter_android.WebView.onScrollChanged", codec)
                .send(CollectionsKt.listOf(view, left, top, oldLeft, oldTop), new ChannelReply(9, callback));
    }
}
