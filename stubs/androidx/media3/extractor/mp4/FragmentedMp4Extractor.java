// Stand-in for Media3's FragmentedMp4Extractor: modifyTrack is the hook that lets a subclass change a
// track; this one keeps it as it is.
package androidx.media3.extractor.mp4;

public class FragmentedMp4Extractor {
    public Track modifyTrack(Track track) {
        return track;
    }
}
