// Stand-in for the Flutter engine's MessageCodec. Messages pass as plain objects (see BinaryMessenger),
// so nothing encodes or decodes and the project calls no member.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
