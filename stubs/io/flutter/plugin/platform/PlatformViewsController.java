// Stand-in for the Flutter embedding's PlatformViewsController: h(flag) (shortened name) sets the
// controller's flag; no platform view is hosted.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public boolean flag;

    public void h(boolean flag) {
        this.flag = flag;
    }
}
