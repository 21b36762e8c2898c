// Stand-in for CameraX's ImageCapture, with no camera behind it: e (shortened name) takes a picture
// request and keeps it.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageCapture {
    public static class OutputFileOptions {
    }

    public interface OnImageSavedCallback {
    }

    public OutputFileOptions outputFileOptions;
    public Executor executor;
    public OnImageSavedCallback callback;

    public static void e(ImageCapture capture, OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        capture.outputFileOptions = options;
        capture.executor = executor;
        capture.callback = callback;
    }
}
