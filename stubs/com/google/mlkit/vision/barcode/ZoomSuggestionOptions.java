// Stand-in for ML Kit's ZoomSuggestionOptions: only the callback type, whose members the project
// does not call.
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions {
    public interface ZoomCallback {
    }
}
