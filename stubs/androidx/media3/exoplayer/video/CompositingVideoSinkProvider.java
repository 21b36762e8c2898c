// Stand-in for Media3's CompositingVideoSinkProvider: a (shortened name) releases it.
package androidx.media3.exoplayer.video;

public class CompositingVideoSinkProvider {
    public boolean released;

    public static void a(CompositingVideoSinkProvider provider) {
        provider.released = true;
    }
}
