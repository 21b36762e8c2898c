// Stand-in for Media3's TrackGroup; the project calls no member.
package androidx.media3.common;

public class TrackGroup {
}
