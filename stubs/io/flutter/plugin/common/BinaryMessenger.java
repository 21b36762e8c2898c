// Stand-in for the Flutter engine's BinaryMessenger, not the engine itself: messages pass between
// channels in this process as plain objects, so no codec runs. The engine stand-in implements it
// by handing each message to the handler registered under the channel's name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
