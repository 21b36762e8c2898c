/*
 * Checks each branch of QuirkDispatchConsumer's accept, chosen by its kind. Kinds 0 and 1 store
 * QuirkSettings into the camera2 and core DeviceQuirks, kind 2 throws, and any other kind logs.
 */
package androidx.camera.camera2.internal.compat.quirk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.camera.core.impl.QuirkSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuirkDispatchConsumerTest {
    @Test
    public void kinds0And1ReloadCameraQuirks() {
        QuirkSettings camera2 = new QuirkSettings();
        QuirkSettings core = new QuirkSettings();
        new QuirkDispatchConsumer(0).accept(camera2);
        new QuirkDispatchConsumer(1).accept(core);
        // assertSame checks that the exact instance was stored, not an equal one.
        assertSame(camera2, DeviceQuirks.settings);
        assertSame(core, androidx.camera.core.internal.compat.quirk.DeviceQuirks.settings);
    }

    @Test
    public void kind2ThrowsSanitizerPenalty() {
        // The thrown SecurityException's message is the accepted value itself.
        assertEquals("bad intent", assertThrows(SecurityException.class, () -> new QuirkDispatchConsumer(2).accept("bad intent")).getMessage());
    }

    @Test
    public void otherKindsLogSanitizerPenalty() {
        new QuirkDispatchConsumer(3).accept("bad extra");
        // Robolectric's ShadowLog captures the entry under tag IntentSanitizer; the first entry
        // must be the accepted value.
        assertEquals("bad extra", ShadowLog.getLogsForTag("IntentSanitizer").get(0).msg);
    }
}
