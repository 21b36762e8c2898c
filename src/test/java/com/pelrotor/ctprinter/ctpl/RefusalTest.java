/*
 * Checks each case in which CTPL.connect turns a connect away and the code it reports. Each case
 * runs through assertRefused, which expects exactly one log entry. Cases that need an earlier
 * state, such as a pending bond or an open connection, set it up with an earlier connect in the
 * same test.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RefusalTest extends PrinterTestBase {
    void assertRefused(Device device, CTPL.Port port, int code) {
        // Clearing the log first makes the single-entry check count only what this connect writes.
        ShadowLog.clear();
        CTPL.connect(device);
        await(result(port, code));
        assertEquals(1, logged().size());
    }

    @Test
    public void notInitialisedOrUnsupportedPort() {
        // With no context the refusal reports port UNKNOW and code 1, whatever port the device
        // asked for; the context is restored before the later cases.
        connector.context = null;
        assertRefused(device(CTPL.Port.SPP, ADDRESS), CTPL.Port.UNKNOW, 1);
        connector.context = app;
        assertRefused(device(CTPL.Port.WIFI, ADDRESS), CTPL.Port.UNKNOW, 512);
        assertRefused(device(CTPL.Port.COM, ADDRESS), CTPL.Port.UNKNOW, 512);
    }

    @Test
    public void busyWhileBondingThenAlreadyConnected() {
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        // The earlier SPP connect left a bond pending, so this BLE connect gets 513 under the
        // pending connect's port, SPP, not the BLE port it asked for.
        assertRefused(device(CTPL.Port.BLE, ADDRESS), CTPL.Port.SPP, 513);
        BluetoothDevice remote = bonded(ADDRESS);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        await(result(CTPL.Port.SPP, 257));
        assertRefused(device(CTPL.Port.SPP, ADDRESS), CTPL.Port.SPP, 514);
    }

    @Test
    public void badAddressOrBluetoothOff() {
        assertRefused(device(CTPL.Port.SPP, "printer"), CTPL.Port.SPP, 515);
        assertRefused(device(CTPL.Port.BLE, "printer"), CTPL.Port.BLE, 515);
        shadowOf(adapter).setEnabled(false);
        assertRefused(device(CTPL.Port.SPP, ADDRESS), CTPL.Port.SPP, 517);
        assertRefused(device(CTPL.Port.BLE, ADDRESS), CTPL.Port.BLE, 517);
    }

    @Test
    public void missingPermissionOrLocationOff() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertRefused(device(CTPL.Port.SPP, ADDRESS), CTPL.Port.SPP, 516);
        // Location is switched back on so that the next 516 comes from the denied permissions
        // alone.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN);
        assertRefused(device(CTPL.Port.SPP, ADDRESS), CTPL.Port.SPP, 516);
        assertRefused(device(CTPL.Port.BLE, ADDRESS), CTPL.Port.BLE, 516);
    }

    @Test
    public void usedUpPairingPinsEndTheBond() {
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, remote);
        // Each pairing request is answered with the next default password, in table order; idling
        // the main looper lets the ordered broadcast's receiver run before the PIN is read.
        for (String pin : CommandTable.defaultPasswords) {
            app.sendOrderedBroadcast(request, null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(pin, new String(shadowOf(remote).getPin()));
        }
        // One request past the last password ends the bond attempt with 518 and clears
        // bondingDevice.
        app.sendOrderedBroadcast(request, null);
        await(result(CTPL.Port.SPP, 518));
        assertEquals(null, connector.bondingDevice);
    }
}
