// Stand-in for Media3's MediaSource: only its period id type.
package androidx.media3.exoplayer.source;

public interface MediaSource {
    class MediaPeriodId {
    }
}
