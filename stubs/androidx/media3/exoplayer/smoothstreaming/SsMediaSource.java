// Stand-in for Media3's SsMediaSource, with no network: a (shortened name) starts a manifest load,
// counted here.
package androidx.media3.exoplayer.smoothstreaming;

public class SsMediaSource {
    public int manifestLoads;

    public static void a(SsMediaSource source) {
        source.manifestLoads++;
    }
}
