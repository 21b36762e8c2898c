// Stand-in for Media3's DefaultTrackSelector: a (shortened name) builds one TrackInfo for each track
// of a group.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;
import java.util.ArrayList;
import java.util.List;

public class DefaultTrackSelector {
    public static class Parameters {
    }

    public static class TrackInfo {
        public interface Factory<T extends TrackInfo> {
            List<T> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport);
        }

        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;

        public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
        }
    }

    /**
     * Ignores parameters and support values, unlike Media3's track infos, which weigh both; gives
     * one TrackInfo per formatSupport entry.
     */
    public static List<TrackInfo> a(Parameters parameters, int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        List<TrackInfo> infos = new ArrayList<>();
        for (int i = 0; i < formatSupport.length; i++) {
            infos.add(new TrackInfo(rendererIndex, trackGroup, i));
        }
        return infos;
    }
}
