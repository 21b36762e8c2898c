// Stand-in for Media3's SimpleBasePlayer, playing nothing: its listener events (shortened names d, F,
// s) hand tracks, metadata and event flags to a listener.
package androidx.media3.common;

public class SimpleBasePlayer implements Player {
    public static void d(Tracks tracks, Player.Listener listener) {
        listener.onTracksChanged(tracks);
    }

    public static void F(MediaMetadata mediaMetadata, Player.Listener listener) {
        listener.onMediaMetadataChanged(mediaMetadata);
    }

    public static void s(SimpleBasePlayer player, Player.Listener listener, FlagSet flags) {
        listener.onEvents(player, flags);
    }
}
