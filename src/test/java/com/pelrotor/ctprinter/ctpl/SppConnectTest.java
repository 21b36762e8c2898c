/*
 * Follows an SPP connect through bonding: an already bonded device connects at once with 257, an
 * unbonded one waits for a bond-state broadcast, and a bond that never completes ends with 518.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class SppConnectTest extends PrinterTestBase {
    @Test
    public void bondedDeviceConnects() {
        bonded(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        await(result(CTPL.Port.SPP, 257));
        assertTrue(CTPL.isConnected());
        assertEquals(ADDRESS, connector.connectedDevice.address);
    }

    @Test
    public void unbondedDeviceIsBondedFirst() {
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        // setCreatedBond makes the shadow's createBond report success, so the connect starts
        // bonding instead of finishing or failing.
        shadowOf(remote).setCreatedBond(true);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        assertFalse(CTPL.isConnected());
        assertTrue(connector.bondingDevice != null);
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        await(result(CTPL.Port.SPP, 257));
        // Once the connect succeeds, the bond receiver and the pairing PIN list must both be
        // cleared.
        assertEquals(null, connector.bondReceiver);
        assertEquals(null, connector.eventReceiver.pairingPins);
    }

    @Test
    public void bondLostWhilePinsRemainIsAskedAgain() {
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        // createBond may succeed only after the connect, and the broadcast still carries a state
        // that is not bonded; the test expects the device to end BOND_BONDED instead of a 518.
        shadowOf(remote).setCreatedBond(true);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothDevice.BOND_BONDED, remote.getBondState());
    }

    @Test
    public void refusedOrTimedOutBondGives518() {
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        await(result(CTPL.Port.SPP, 518));
        assertEquals(null, connector.bondingDevice);

        org.robolectric.shadows.ShadowLog.clear();
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        // With no broadcast this time, advancing the main looper 30 seconds must be enough for the
        // pending bond to end with 518 on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(result(CTPL.Port.SPP, 518));
    }
}
