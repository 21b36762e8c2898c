package app.webview

import android.util.Log

/** The callback a webview event hands on: logs a failed delivery to Dart; [kind] names the event. */
class ResultCallback(val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.exceptionOrNull()?.let { Log.e("ResultCallback", "Webview event $kind failed", it) }
    }
}
