// Stand-in for androidx.core's IntentSanitizer: its two penalties for an intent that breaks the rules
// (shortened names): a throws, b logs.
package androidx.core.content;

import android.util.Log;

public class IntentSanitizer {
    public static void a(String message) {
        throw new SecurityException(message);
    }

    public static void b(String message) {
        Log.w("IntentSanitizer", message);
    }
}
