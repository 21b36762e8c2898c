// Stand-in for CameraX's camera2 DeviceQuirks: a (shortened name) reloads the quirks with new
// settings, kept here.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.QuirkSettings;

public final class DeviceQuirks {
    public static QuirkSettings settings;

    public static void a(QuirkSettings quirkSettings) {
        settings = quirkSettings;
    }
}
