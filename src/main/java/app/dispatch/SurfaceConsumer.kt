/*
 * Consumes either a camera surface result or a window layout update, chosen by kind, releasing the
 * Surface held in target or passing the WindowLayoutInfo to a FlutterView's display-feature
 * setter.
 */
package app.dispatch

import android.view.Surface

import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

import io.flutter.embedding.android.FlutterView

class SurfaceConsumer (val target: Any?, val kind: Int) :
    Consumer<Any?> {

    override fun accept(result: Any?) {
        when(kind) {
            0 -> {
                // The surface is released whatever the result code is.
                val surfaceResult = result as SurfaceRequest.Result
                (target as Surface).release()
                surfaceResult.resultCode
            }
            else -> (target as FlutterView).setWindowInfoListenerDisplayFeatures(result as WindowLayoutInfo)
        }
    }
}
