/*
 * Checks USB connects against the printer that UsbPrinter plays. A connect without USB permission
 * stays pending until a permission broadcast answers it. A missing, mismatched or unclaimable
 * device is refused with 520. permissionReply plays the system's answer to the permission request.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class UsbConnectTest extends PrinterTestBase {
    UsbManager usb;

    @Before
    public void attach() {
        usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    void permissionReply(boolean granted) {
        app.sendBroadcast(new Intent(app.getPackageName() + ".usb_permission_resp")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    @Test
    public void grantedPermissionConnects() {
        UsbDevice printer = UsbPrinter.device(true);
        // The printer is attached without permission, so the connect must wait: it is not
        // connected, and the pending device is held in bondingDevice.
        shadowOf(usb).addOrUpdateUsbDevice(printer, false);
        CTPL.connect(device(CTPL.Port.USB, null));
        assertFalse(CTPL.isConnected());
        assertTrue(connector.bondingDevice != null);
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        permissionReply(true);
        // 258 is the USB success code here, and the connected vendor id is the one that
        // UsbPrinter.device builds.
        await(result(CTPL.Port.USB, 258));
        assertEquals(0x1234, connector.connectedDevice.vendorId);
    }

    @Test
    public void refusedPermissionEndsThePendingConnect() {
        shadowOf(usb).addOrUpdateUsbDevice(UsbPrinter.device(true), false);
        CTPL.connect(device(CTPL.Port.USB, null));
        permissionReply(false);
        await(result(CTPL.Port.USB, 518));
        // with no connect pending, a refusal reports nothing
        ShadowLog.clear();
        permissionReply(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), logged());
        // The connect must not be refused as busy with 513, which shows that the earlier refusal
        // also cleared the pending connect.
        CTPL.connect(device(CTPL.Port.USB, null));
        assertFalse(logged().contains(result(CTPL.Port.USB, 513)));
    }

    @Test
    public void anotherAskedDeviceGives520() {
        shadowOf(usb).addOrUpdateUsbDevice(UsbPrinter.device(true), true);
        Device other = device(CTPL.Port.USB, null);
        // A printer with permission is attached, but its ids differ from the requested 0x9999 and
        // 1, so the connect is refused with 520.
        other.vendorId = 0x9999;
        other.productId = 1;
        CTPL.connect(other);
        await(result(CTPL.Port.USB, 520));
        assertFalse(CTPL.isConnected());
    }

    @Test
    public void unusableDevicesGive520() {
        CTPL.connect(device(CTPL.Port.USB, null));
        // With no device attached, the refusal is already logged when connect returns, without
        // waiting.
        assertEquals(result(CTPL.Port.USB, 520), logged().get(0));
        ShadowLog.clear();
        // A device with only interrupt endpoints is unusable; connectingDevice must be left null.
        shadowOf(usb).addOrUpdateUsbDevice(UsbPrinter.device(false), true);
        CTPL.connect(device(CTPL.Port.USB, null));
        await(result(CTPL.Port.USB, 520));
        assertEquals(null, connector.connectingDevice);

        shadowOf(usb).removeUsbDevice(UsbPrinter.device(false));
        shadowOf(usb).addOrUpdateUsbDevice(UsbPrinter.device(true), true);
        // claimFails is static on UsbPrinter, so it stays set for every later claim in this test.
        UsbPrinter.claimFails = true;
        ShadowLog.clear();
        CTPL.connect(device(CTPL.Port.USB, null));
        await(result(CTPL.Port.USB, 520));
        assertFalse(CTPL.isConnected());
    }
}
