// Stand-in for Media3's Tracks; the project calls no member.
package androidx.media3.common;

public class Tracks {
}
