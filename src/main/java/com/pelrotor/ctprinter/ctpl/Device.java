/*
 * Mutable record of one printer connection, shared across threads. It holds the transport handles
 * for each port type (USB connection and endpoints, GATT and its characteristics, SPP socket) and
 * the BLE write queue state. Most fields are volatile, so handles set on one thread are visible to
 * others. pendingPackets starts null and must be assigned before flush2 queues BLE packets.
 */
package com.pelrotor.ctprinter.ctpl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.List;

public final class Device {
    public volatile int retryCount = 5;
    public volatile boolean pending = false;
    public volatile CTPL.Port port;
    public volatile String name;
    public String address;
    public volatile UsbDeviceConnection usbConnection;
    public volatile UsbEndpoint inEndpoint;
    public volatile UsbEndpoint outEndpoint;
    public volatile int vendorId = -1;
    public volatile int productId = -1;
    public volatile BluetoothGatt gatt;
    public volatile BluetoothGattCharacteristic writeCharacteristic;
    public volatile BluetoothGattCharacteristic notifyCharacteristic;
    public volatile BluetoothSocket socket;
    /**
     * flush2 splits BLE frames into packets of this size, so it must stay above zero.
     */
    public volatile int packetSize = 20;
    public volatile boolean writeBusy = false;
    public List pendingPackets;
}
