/*
 * Checks how ChannelReply turns a raw channel reply into a Result for its callback: a one-element
 * list counts as success, while a three-element error list or a missing reply becomes a failure.
 */
package app.webview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelReplyTest {
    private val results = mutableListOf<Result<Unit>>()

    @Test
    fun oneElementReplyIsSuccess() {
        ChannelReply(9) { results += it }.reply(listOf(null))
        assertEquals(listOf(Result.success(Unit)), results)
    }

    @Test
    fun errorListAndMissingReplyAreFailures() {
        ChannelReply(9) { results += it }.reply(listOf("IllegalStateException", "gone", "trace"))
        ChannelReply(9) { results += it }.reply(null)
        // The three error elements are joined as code, colon, message and the details in
        // parentheses: "IllegalStateException", "gone" and "trace" give "IllegalStateException:
        // gone (trace)".
        assertEquals("IllegalStateException: gone (trace)", results[0].exceptionOrNull()!!.message)
        assertTrue(results[1].isFailure)
    }
}
