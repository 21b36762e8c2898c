// Stand-in for Media3's MediaLoadData; the project calls no member.
package androidx.media3.exoplayer.source;

public class MediaLoadData {
}
