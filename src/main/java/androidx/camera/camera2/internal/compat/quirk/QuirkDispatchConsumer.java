/*
 * Passes one accepted value to one of four static handlers, picked by the kind fixed at
 * construction. Kinds 0 and 1 take a QuirkSettings, and 2 and every other kind take a String.
 */
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.QuirkSettings;
import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

/** Forwards the accepted value to DeviceQuirks or IntentSanitizer, chosen by kind. */
public final class QuirkDispatchConsumer implements Consumer {
    public final int kind;

    public QuirkDispatchConsumer(int kind) {
      this.kind = kind;
    }

    @Override
    public final void accept(Object settings) {
      // Any kind other than 0, 1 or 2 takes the default branch. A value of the wrong type for its
      // kind fails the cast with a ClassCastException.
      switch (kind) {
        case 0:
          androidx.camera.camera2.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) settings);
          return;
        case 1:
          // This DeviceQuirks is a different class from the one in case 0, so both names are
          // written in full.
          androidx.camera.core.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) settings);
          return;
        case 2:
          IntentSanitizer.a((String) settings);
          return;
        default:
          IntentSanitizer.b((String) settings);
          return;
      }
    }
  }
