// Stand-in for CameraX's core DeviceQuirks: a (shortened name) reloads the quirks with new settings,
// kept here.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.QuirkSettings;

public final class DeviceQuirks {
    public static QuirkSettings settings;

    public static void a(QuirkSettings quirkSettings) {
        settings = quirkSettings;
    }
}
