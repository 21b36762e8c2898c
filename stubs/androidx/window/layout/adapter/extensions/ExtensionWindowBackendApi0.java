// Stand-in for Jetpack Window's extension backend without extensions: a (shortened name) reports a
// layout with no display features to the consumer.
package androidx.window.layout.adapter.extensions;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowLayoutInfo;
import java.util.Collections;

public final class ExtensionWindowBackendApi0 {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(Consumer consumer) {
        consumer.accept(new WindowLayoutInfo(Collections.emptyList()));
    }
}
