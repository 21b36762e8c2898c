// Stand-in for Media3's ExoTrackSelection and its Definition; the project calls no member.
package androidx.media3.exoplayer.trackselection;

public interface ExoTrackSelection {
    class Definition {
    }
}
