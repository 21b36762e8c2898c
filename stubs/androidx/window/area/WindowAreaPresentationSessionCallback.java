// Stand-in for Jetpack Window's WindowAreaPresentationSessionCallback: only the end of a session.
package androidx.window.area;

public interface WindowAreaPresentationSessionCallback {
    void onSessionEnded(Throwable t);
}
