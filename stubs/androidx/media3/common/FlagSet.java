// Stand-in for Media3's FlagSet; the project calls no member.
package androidx.media3.common;

public class FlagSet {
}
