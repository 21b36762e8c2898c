/*
 * For each port, CTPL.disconnect tears down that port's transport: the executor and socket on SPP,
 * the GATT link on BLE. A system event then ends the link. On SPP and BLE, an ACL disconnect or
 * Bluetooth turned off is awaited as result 4, and CTPL then reports no connection. On USB, both
 * disconnect and a detach broadcast give result 4, and the detach also clears connectedDevice.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


public class DisconnectTest extends PrinterTestBase {
    @Test
    public void sppClosesTheSocketAndLinkLossEndsTheLink() {
        connectSpp();
        CTPL.disconnect();
        assertTrue(connector.executor.isShutdown());
        assertFalse(connector.connectedDevice.socket.isConnected());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        await(result(CTPL.Port.SPP, 4));
        assertFalse(CTPL.isConnected());
    }

    @Test
    public void bleDisconnectsGattAndBluetoothOffEndsTheLink() {
        connectBle();
        CTPL.disconnect();
        assertFalse(shadowOf(connector.connectedDevice.gatt).isConnected());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        await(result(CTPL.Port.BLE, 4));
        assertFalse(CTPL.isConnected());
    }

    @Test
    public void usbDisconnectsAndDetachEndsTheLink() {
        connectUsb();
        CTPL.disconnect();
        // On USB, disconnect by itself logs result 4 as the last line, with no broadcast needed.
        assertEquals(result(CTPL.Port.USB, 4), logged().get(logged().size() - 1));
        assertFalse(CTPL.isConnected());

        // Clearing the log keeps the first result 4 from satisfying the await after the detach.
        ShadowLog.clear();
        connectUsb();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        await(result(CTPL.Port.USB, 4));
        assertFalse(CTPL.isConnected());
        assertEquals(null, connector.connectedDevice);
    }
}
