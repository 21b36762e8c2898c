// Stand-in for Media3's CuesWithTiming; the project calls no member.
package androidx.media3.extractor.text;

public class CuesWithTiming {
}
