// Stand-in for the Flutter engine's TextureRegistry: the surface producer that hands a Surface of a
// requested size to a camera; the engine implements it.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        interface Callback {
        }

        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();
    }
}
