// Stand-in for the Flutter embedding's key-event response callback (shortened name `a`): told
// whether the framework handled the key event.
package io.flutter.embedding.android;

public interface a {
    void a(boolean isHandled);
}
