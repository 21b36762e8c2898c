/*
 * Tests BLE connects driven through Robolectric's GATT shadow and the SDK's gattCallback. A
 * printer service with both characteristics leaves CTPL connected, with the characteristics picked
 * and the packet size set. A link that keeps failing ends in result 517 with every GATT client
 * closed. A service lacking the write characteristic ends in result 519.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;

import java.util.List;


public class BleConnectTest extends PrinterTestBase {
    @Test
    public void gattWithServicesConnects() {
        BluetoothGattCharacteristic write = connectBle();
        assertTrue(CTPL.isConnected());
        // connectBle returns the write characteristic that addPrinterService created, so the SDK
        // must have picked that very object.
        assertEquals(write, connector.connectedDevice.writeCharacteristic);
        // MTU 256 less the 3-byte ATT header
        assertEquals(253, connector.connectedDevice.packetSize);
        // notifications are turned on through the client configuration descriptor alone
        List<BluetoothGattDescriptor> descriptors = connector.connectedDevice.notifyCharacteristic.getDescriptors();
        // Index 0 is the description descriptor that addPrinterService adds first; index 1 is the
        // client configuration one.
        assertNull(descriptors.get(0).getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptors.get(1).getValue());
    }

    @Test
    public void failedLinkReconnectsWhileRetriesLast() {
        // With retryCount 1, the first disconnect with status 133 makes the SDK open a second GATT
        // client, and the second failure ends the attempt with 517.
        BluetoothGatt gatt = startConnect(1);
        connector.gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        BluetoothGatt second = awaitGatt(2);
        connector.gattCallback.onConnectionStateChange(second, 133, BluetoothProfile.STATE_DISCONNECTED);
        await(result(CTPL.Port.BLE, 517));
        assertFalse(CTPL.isConnected());
        assertTrue(shadowOf(gatt).isClosed() && shadowOf(second).isClosed());
    }

    @Test
    public void missingCharacteristicsGive519() {
        BluetoothGatt gatt = startConnect(5);
        addPrinterService(gatt, false);
        shadowOf(gatt).notifyConnection(ADDRESS);
        await(result(CTPL.Port.BLE, 519));
        assertFalse(CTPL.isConnected());
    }
}
