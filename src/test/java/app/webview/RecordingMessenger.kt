package app.webview

import io.flutter.plugin.common.BinaryMessenger

/** Test messenger: keeps each sent channel name and message and answers with [reply]. */
class RecordingMessenger(private val reply: Any? = listOf(null)) : BinaryMessenger {
    val sent = mutableListOf<Pair<String, Any?>>()

    override fun send(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        sent += channel to message
        callback?.reply(reply)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
}
