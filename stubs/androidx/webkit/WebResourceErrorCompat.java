// Stand-in for androidx.webkit's WebResourceErrorCompat; the project calls no member.
package androidx.webkit;

public abstract class WebResourceErrorCompat {
}
