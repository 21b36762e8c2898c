// Stand-in for Jetpack Window's WindowAreaSessionCallback: only the end of a session.
package androidx.window.area;

public interface WindowAreaSessionCallback {
    void onSessionEnded(Throwable t);
}
