package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Test;

import java.util.List;
import java.util.UUID;

public class BleConnectTest extends PrinterTestBase {
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");

    /** Starts a BLE connect and gives back the GATT client that it opened, once it is there. */
    BluetoothGatt startConnect(int retries) throws InterruptedException {
        Device printer = device(CTPL.Port.BLE, ADDRESS);
        printer.retryCount = retries;
        CTPL.connect(printer);
        return awaitGatt(1);
    }

    BluetoothGatt awaitGatt(int count) throws InterruptedException {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
        for (int i = 0; i < 500 && gatts.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, gatts.size());
        return gatts.get(count - 1);
    }

    /** The printer's service: a notify characteristic and, if asked, a write characteristic. */
    static BluetoothGattCharacteristic addPrinterService(BluetoothGatt gatt, boolean writable) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        if (writable) {
            service.addCharacteristic(write);
        }
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).addDiscoverableService(service);
        return write;
    }

    /** Connects over GATT to a printer with its service; gives the write characteristic. */
    BluetoothGattCharacteristic connectBle() throws InterruptedException {
        BluetoothGatt gatt = startConnect(5);
        BluetoothGattCharacteristic write = addPrinterService(gatt, true);
        shadowOf(gatt).notifyConnection(ADDRESS);
        await(result(CTPL.Port.BLE, 256));
        return write;
    }

    @Test
    public void gattWithServicesConnects() throws InterruptedException {
        BluetoothGattCharacteristic write = connectBle();
        assertTrue(CTPL.isConnected());
        assertEquals(write, connector.connectedDevice.writeCharacteristic);
        // MTU 256 less the 3-byte ATT header
        assertEquals(253, connector.connectedDevice.packetSize);
    }

    @Test
    public void failedLinkReconnectsWhileRetriesLast() throws InterruptedException {
        BluetoothGatt gatt = startConnect(1);
        connector.gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        BluetoothGatt second = awaitGatt(2);
        connector.gattCallback.onConnectionStateChange(second, 133, BluetoothProfile.STATE_DISCONNECTED);
        await(result(CTPL.Port.BLE, 517));
        assertFalse(CTPL.isConnected());
    }

    @Test
    public void missingCharacteristicsGive519() throws InterruptedException {
        BluetoothGatt gatt = startConnect(5);
        addPrinterService(gatt, false);
        shadowOf(gatt).notifyConnection(ADDRESS);
        await(result(CTPL.Port.BLE, 519));
        assertFalse(CTPL.isConnected());
    }
}
