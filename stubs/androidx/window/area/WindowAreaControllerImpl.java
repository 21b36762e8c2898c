// Stand-in for Jetpack Window's WindowAreaControllerImpl, with no window area (shortened names): a
// and b end a session callback's session, and the rear display consumer's b ends its callback's.
package androidx.window.area;

public class WindowAreaControllerImpl {
    public static class RearDisplaySessionConsumer {
        public final WindowAreaSessionCallback appCallback;

        public RearDisplaySessionConsumer(WindowAreaSessionCallback appCallback) {
            this.appCallback = appCallback;
        }

        public static void b(RearDisplaySessionConsumer consumer) {
            consumer.appCallback.onSessionEnded(null);
        }
    }

    public static void a(WindowAreaSessionCallback callback) {
        callback.onSessionEnded(null);
    }

    public static void b(WindowAreaPresentationSessionCallback callback) {
        callback.onSessionEnded(null);
    }
}
