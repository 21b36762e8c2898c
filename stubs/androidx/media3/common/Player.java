// Stand-in for Media3's Player: only the listener events that the project's dispatcher sends.
package androidx.media3.common;

public interface Player {
    interface Listener {
        default void onTracksChanged(Tracks tracks) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onEvents(Player player, FlagSet events) {
        }
    }
}
