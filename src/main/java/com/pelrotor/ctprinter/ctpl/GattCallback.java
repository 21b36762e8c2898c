/*
 * Drives a BLE printer connection through the GATT callback chain and moves data both ways. After
 * a connect, the chain runs connection state change, MTU request, service discovery and
 * notification setup. The connector's connecting device is then promoted to connected and message
 * 256 is posted. Outgoing frames leave the connected device's queue one per successful write, with
 * pauses once a burst passes 16 KB. Incoming notifications and reads are appended to the inherited
 * readBuffer, and parsed responses are posted as message 4096.
 */
package com.pelrotor.ctprinter.ctpl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class GattCallback extends GattCallbackBase {

    /**
     * Standard Client Characteristic Configuration descriptor (0x2902), written to switch
     * notifications on.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final Connector connector;
    /**
     * Bytes written after a burst passed 16 KB that have not yet been followed by a pause.
     */
    public long sentBytes = 0L;
    /**
     * Bytes written since the queue last ran empty.
     */
    public long windowBytes = 0L;

    public GattCallback(Connector connector) {
        this.connector = connector;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

        super.onMtuChanged(gatt, mtu, status);

        // Without an attempt in progress, the link is dropped and 519 is reported.
        if (device == null) {
            gatt.disconnect();
            connector.postStatus(CTPL.Port.BLE, 519, connector.callback);
            return;
        }
        // The ATT header takes 3 bytes, so an MTU of 256 gives 253-byte packets; on failure the
        // 23-byte default MTU leaves 20.
        device.packetSize = status == BluetoothGatt.GATT_SUCCESS ? mtu - 3 : 20;
        // Discovery starts here, so packetSize is set before onServicesDiscovered can report the
        // link ready.
        gatt.discoverServices();
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        super.onConnectionStateChange(gatt, status, newState);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (device != null && device.retryCount > 0) {
                // keep the device for another attempt
                gatt.disconnect();
                gatt.close();
                // retryDevice gets the device with one retry fewer. Status 2 makes ResponseHandler
                // clear its pending flag and call connect again, so a device with retryCount 2
                // gets two more attempts.
                connector.retryDevice = device;
                connector.retryDevice.pending = true;
                --connector.retryDevice.retryCount;
                device = null;
                connector.postStatus(CTPL.Port.BLE, 2, connector.callback);

            } else {
                gatt.disconnect();
                gatt.close();
                connector.postStatus(CTPL.Port.BLE, 517, connector.callback);
            }
            return;
        }
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // The reply continues the chain in onMtuChanged.
            gatt.requestMtu(256);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // The queue and packet size are reset. 519 is reported only if the device was still
            // mid-connect, so a disconnect after promotion, when device is already null, reports
            // nothing here.
            gatt.close();
            boolean connecting = false;
            CTPL.Port port = null;
            if (device != null) {
                device.pendingPackets.clear();
                device.packetSize = 20;
                connecting = device.pending;
                port = device.port;
                device = null;
            }
            if (connecting) {
                connector.postStatus(port, 519, connector.callback);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {

        super.onServicesDiscovered(gatt, status);

        if (this.device == null) {
            connector.postStatus(CTPL.Port.BLE, 519, connector.callback);
            return;
        }
        final List<BluetoothGattService> services = gatt.getServices();
        final int svcCount = services == null ? 0 : services.size();
        for (int i = 0; i < svcCount; i++) {
            final BluetoothGattService svc = services.get(i);
            // device.name is compared with service UUID strings as UUID.toString prints them. A
            // null name matches every service; otherwise only the service with exactly that text
            // is searched.
            final String btName = this.device.name == null
                    ? services.get(i).getUuid().toString() : this.device.name;
            if (!btName.equals(svc.getUuid().toString())) {
                continue;
            }
            final List<BluetoothGattCharacteristic> chrs = svc.getCharacteristics();
            final int chrCount = chrs == null ? 0 : chrs.size();
            if (chrCount < 1) {
                continue;
            }
            for (int j = 0; j < chrCount; j++) {
                final BluetoothGattCharacteristic chr = chrs.get(j);
                if (chr == null) {
                    continue;
                }
                int props = chr.getProperties();
                // The first characteristic with notify, indicate or read fills
                // notifyCharacteristic, and the first with either write property fills
                // writeCharacteristic. Values already set, such as those copied in connect, are
                // kept, and one characteristic may take both roles.
                final boolean notifyCategory = device.notifyCharacteristic == null;
                // Notify
                if (notifyCategory && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        || notifyCategory && (props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        || notifyCategory && (props & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    device.notifyCharacteristic = chr;
                }
                // Write
                final boolean writeCategory = device.writeCharacteristic == null;
                if (writeCategory && (props & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        || writeCategory && (props & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    device.writeCharacteristic = chr;
                }
            }
        }
        // Both roles must be filled; otherwise 519 is reported and the link is dropped.
        if (device.notifyCharacteristic == null || device.writeCharacteristic == null) {
            connector.postStatus(CTPL.Port.BLE, 519, connector.callback);
            gatt.disconnect();
            return;
        }
        // If notification cannot be enabled locally, the descriptor is not written, but the
        // connection is still completed below.
        if (gatt.setCharacteristicNotification(device.notifyCharacteristic, true)) {

            List<BluetoothGattDescriptor> descriptors =
                    device.notifyCharacteristic.getDescriptors();

            if (descriptors != null && descriptors.size() > 0) {

                for (BluetoothGattDescriptor descriptor : descriptors) {
                    // only the client configuration descriptor turns notifications on; a second
                    // write while one is pending would fail
                    if (!CLIENT_CONFIG.equals(descriptor.getUuid())) {
                        continue;
                    }
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
        device.gatt = gatt;
        device.address = gatt.getDevice().getAddress();
        device.writeBusy = false;
        // Promotion happens only for an attempt in progress: connectingDevice becomes
        // connectedDevice, and message 256 starts the response reader and reports the connect.
        if (device.pending) {
            connector.connectedDevice = connector.connectingDevice;
            connector.connectedDevice.pending = false;
            connector.connectingDevice = null;
            device = null;
            connector.postResponse(CTPL.Port.BLE, 256, null, connector.callback);
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public final void writeNextPacket(BluetoothGatt gatt) {

        // Sends the next queued frame of the connected device and keeps writeBusy true while
        // frames remain. Each successful write calls this again through onCharacteristicWrite.
        final Device connected = connector.connectedDevice;
        if (connected == null || connected.writeCharacteristic == null) {
            return;
        }
        byte[] frame = null;
        // Null entries are dropped; if only nulls remain, nothing is written.
        while (!connected.pendingPackets.isEmpty()) {
            frame = (byte[]) connected.pendingPackets.remove(0);
            if (frame != null) {
                break;
            }
        }

        if (frame != null) {
            windowBytes += frame.length;
            // Example with 253-byte frames and the 2048-byte, 375 ms pair: the 65th frame lifts
            // windowBytes to 16445, past 16384. From then on sentBytes grows by 253 per frame; at
            // the 9th such frame it reaches 2277, which is above 2048, so it drops to 229 and the
            // thread sleeps 375 ms.
            if (windowBytes > 16*1024) {
                // after 16 KB, pause after each limit of bytes; limit and pause depend on the model
                sentBytes += frame.length;
                // model always resolves to "F18" here, so k2 is 0 and the 2048-byte, 375 ms pair
                // applies.
                final String model = TextUtils.isEmpty("F18") ? "" : "F18";
                int k2;
                switch (model) {
                    case "F18":
                        k2 = 0;
                        break;
                    case "K20F":
                        k2 = 1;
                        break;
                    case "CT230B":
                        k2 = 2;
                        break;
                    case "":
                        k2 = 3;
                        break;
                    case "K30F":
                        k2 = 4;
                        break;
                    case "CT320B":
                        k2 = 5;
                        break;
                    default:
                        k2 = -1;
                }
                long[] windowLimits;
                // Models outside the first three cases use 1433 bytes and 350 ms.
                if (k2 != 0 && k2 != 1 && k2 != 2) {
                    windowLimits = new long[]{1433, 350};
                } else {
                    windowLimits = new long[]{1024 * 2, 375};
                }
                if (sentBytes > windowLimits[0]) {
                    sentBytes -= windowLimits[0];
                    try {
                        // The sleep blocks the thread that called this method; an interrupt just
                        // ends the pause early.
                        Thread.sleep(windowLimits[1]);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            connected.writeCharacteristic.setValue(frame);
            gatt.writeCharacteristic(connected.writeCharacteristic);
        }
        // When the queue empties, both counters reset, so the next burst starts a new 16 KB
        // allowance.
        connected.writeBusy = !connected.pendingPackets.isEmpty();
        if (!connected.writeBusy) {
            windowBytes = 0;
            sentBytes = 0;
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        super.onCharacteristicWrite(gatt, characteristic, status);

        // A failed write or a lost connection stops the chain; queued frames wait until
        // writeNextPacket is called again.
        if (connector.connectedDevice == null || status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        writeNextPacket(gatt);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        super.onCharacteristicChanged(gatt, characteristic);

        final byte[] data = characteristic.getValue();
        if (data == null || data.length == 0) {
            return;
        }
        Log.d("CTPL", "RESP BLE changed = " + HexUtil.toHex(data));

        ArrayList<DeviceResp> resps;
        // Locking on Connector.class stops this and onCharacteristicRead from touching readBuffer
        // at the same time. Fragments from several notifications are joined in the buffer before
        // parsing.
        synchronized (Connector.class) {
            readBuffer.put(data);
            resps = FrameUtil.parseBufferedFrames(readBuffer);
        }
        if (resps != null && resps.size() > 0) {
            connector.postResponse(CTPL.Port.BLE, 4096, resps, connector.callback);
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        super.onCharacteristicRead(gatt, characteristic, status);

        // Only successful reads feed the same buffer and parser as notifications.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        byte[] data = characteristic.getValue();
        if (data == null || data.length == 0) {
            return;
        }
        Log.d("CTPL", "RESP BLE read = " + HexUtil.toHex(data));

        ArrayList<DeviceResp> resps;
        synchronized (Connector.class) {
            readBuffer.put(data);
            resps = FrameUtil.parseBufferedFrames(readBuffer);
        }
        if (resps != null && resps.size() > 0) {
            connector.postResponse(CTPL.Port.BLE, 4096, resps, connector.callback);
        }
    }
}
