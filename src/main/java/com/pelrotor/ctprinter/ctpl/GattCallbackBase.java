package com.pelrotor.ctprinter.ctpl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.nio.ByteBuffer;

/**
 * Base for GATT callbacks; writeNextPacket writes the next pending packet of the connected device.
 */
abstract class GattCallbackBase extends BluetoothGattCallback{
    // shared by all callbacks, so notifications from several devices end up in the same buffer
    public static volatile ByteBuffer readBuffer = ByteBuffer.allocateDirect( 1024 * 24);
    /**
     * ConnectTask sets this before connectGatt, and GATT callback threads read it.
     */
    public volatile Device device = null;

    public GattCallbackBase(){}

    public abstract void writeNextPacket(BluetoothGatt gatt);
}
