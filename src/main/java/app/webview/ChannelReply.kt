package app.webview

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Turns Dart's reply to a webview event into a Result for [callback]: a list of more than one
 * element is the error (code, message, details), a shorter list is success, anything else means no
 * reply arrived.
 */
class ChannelReply(val kind: Int, val callback: (Result<Unit>) -> Unit) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback(
            when {
                reply !is List<*> -> Result.failure(IllegalStateException("No reply to webview event $kind"))
                reply.size > 1 -> Result.failure(IllegalStateException("${reply[0]}: ${reply[1]} (${reply.getOrNull(2)})"))
                else -> Result.success(Unit)
            }
        )
    }
}
