package com.pelrotor.ctprinter.ctpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Process;

/**
 * Bluetooth calls that depend on the runtime permission model.
 */
final class BtHelper {
    public static final BtHelper INSTANCE = new BtHelper();

    /**
     * Bonding and GATT need BLUETOOTH_CONNECT from API 31; gives a PackageManager permission result.
     */
    public final int checkPermission(Context context) {
        return context.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, Process.myPid(), Process.myUid());
    }

    /**
     * Connects over LE transport, without auto-connect; the callback gets the connection events.
     */
    @SuppressLint("MissingPermission")
    public final BluetoothGatt connectGatt(BluetoothDevice device, Context context, BluetoothGattCallback callback) {
        return device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
    }
}
