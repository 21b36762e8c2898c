/*
 * Robolectric creates App, and App inits CTPL in the process named after the package. Init
 * registers receivers for the USB permission reply and for pairing requests, and it puts the reply
 * handler on the main looper. The test prints that setup and asserts it. It then resets the SDK
 * and runs init twice more: once from the JVM's own pid, where no handler, event receiver or new
 * receiver appears, and once from a pid with no process, where again no handler is set.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;

import com.fenghuangma.zsny.App;
import com.fenghuangma.zsny.MainProcess;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the app's start: Robolectric creates App from the manifest in the app's main process, App
 * inits the printer SDK, and the test prints what that set up.
 */
public class InitTest extends PrinterTestBase {
    @Test
    public void initActsInTheMainProcessOnly() {
        System.out.println("application " + app.getClass().getName() + " in process " + MainProcess.pid() + " named " + app.getPackageName());
        List<String> actions = new ArrayList<>();
        // Actions from every registered receiver are pooled, so the checks don't depend on which
        // receiver holds which action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            System.out.println("receiver " + wrapper.getBroadcastReceiver().getClass().getSimpleName() + ", priority " + filter.getPriority());
            for (int i = 0; i < filter.countActions(); i++) {
                System.out.println("  action " + filter.getAction(i));
                actions.add(filter.getAction(i));
            }
        }
        System.out.println("reply handler " + connector.handler.getClass().getSimpleName() + " on " + connector.handler.getLooper());
        assertTrue(app instanceof App);
        assertTrue(actions.contains(MainProcess.PACKAGE + ".usb_permission_resp"));
        assertTrue(actions.contains("android.bluetooth.device.action.PAIRING_REQUEST"));
        assertEquals(Looper.getMainLooper(), connector.handler.getLooper());

        // resetSdk clears Connector's fields but unregisters nothing, so this count from the first
        // init is the baseline that the next init must not raise.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        resetSdk();
        // The JVM's own pid belongs to a real process whose name is not the package name.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        CTPL.init((App) app, null);
        assertNull(connector.eventReceiver);
        assertNull(connector.handler);
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        System.out.println("init in a process whose name can't be read (CTPL prints the read error):");
        // Integer.MAX_VALUE is above any pid the system hands out.
        ShadowProcess.setPid(Integer.MAX_VALUE);
        CTPL.init((App) app, null);
        assertNull(connector.handler);
    }
}
