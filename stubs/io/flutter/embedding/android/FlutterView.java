// Stand-in for the Flutter embedding's FlutterView, not a rendering view: it keeps the window layout
// info it is given, which the real view passes on to the engine.
package io.flutter.embedding.android;

import androidx.window.layout.WindowLayoutInfo;

public class FlutterView {
    public WindowLayoutInfo windowLayoutInfo;

    public void setWindowInfoListenerDisplayFeatures(WindowLayoutInfo layoutInfo) {
        windowLayoutInfo = layoutInfo;
    }
}
