// Stand-in for Media3's MediaMetadata; the project calls no member.
package androidx.media3.common;

public class MediaMetadata {
}
