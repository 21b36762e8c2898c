/*
 * Holds the shared connection state for a printer reached over BLE, classic Bluetooth SPP or USB,
 * and starts and tears down connections. connect checks its arguments, permissions and adapter
 * state, then copies the requested device into connectingDevice. It hands the slow work to an
 * executor task, or to a system bond or USB permission request when those are still needed.
 * Results come back as handler messages built by postStatus and postResponse, or as direct
 * notifyResult calls for argument errors. connect refuses to start while the connecting, retry or
 * bonding device is pending, or while a device is connected.
 */
package com.pelrotor.ctprinter.ctpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class Connector {

    /**
     * Receives every message from postStatus and postResponse. connect fails with code 1 while it
     * is null, and BondStateReceiver purges it of all pending work.
     */
    public volatile Handler handler;
    public RespCallback callback;
    /**
     * Promoted from connectingDevice once the link is usable. isConnected also requires its
     * pending flag to be false.
     */
    public volatile Device connectedDevice;
    /**
     * The copy made by connect for the attempt in progress. ResponseHandler clears it when it
     * reports a final result.
     */
    public volatile Device connectingDevice;
    /**
     * While an SPP bond or a USB permission request is outstanding, this is the same object as
     * connectingDevice.
     */
    public volatile Device bondingDevice;
    /**
     * Set by GattCallback when a failed BLE connection still has retries left; ResponseHandler
     * then calls connect with it.
     */
    public volatile Device retryDevice;
    /**
     * Shut down by disconnect and rebuilt by ensureExecutor on the next connect.
     */
    public volatile ScheduledExecutorService executor;
    public volatile BroadcastReceiver bondReceiver;
    public volatile GattCallbackBase gattCallback;
    public volatile ConnectionEventReceiver eventReceiver;
    public Context context;
    /**
     * Last OTA package value reported by the printer, written by ResponseHandler; -1 means none is
     * known.
     */
    public static volatile int otaPackage = -1;

    /**
     * A connected device that is still pending is mid-connect and does not count as connected.
     */
    public final boolean isConnected() {

        return (connectedDevice != null && !connectedDevice.pending);
    }

    @SuppressLint("MissingPermission")
    public final void connect(Device device) {

        // Argument errors go through notifyResult, not the handler, so the callback runs before
        // connect returns.
        if (context == null || handler == null || device == null || device.port == null) {
            notifyResult(CTPL.Port.UNKNOW, 1, this.callback);
            return;
        }
        // WIFI and COM ports are rejected with 512.
        if (device.port == CTPL.Port.WIFI || device.port == CTPL.Port.COM) {
            notifyResult(CTPL.Port.UNKNOW, 512, this.callback);
            return;
        }
        // Only one attempt runs at a time. A pending connect, retry or bond is reported as 513
        // with that attempt's port.
        if (connectingDevice != null && connectingDevice.pending) {
            notifyResult(connectingDevice.port, 513, this.callback);
            return;
        }
        if (retryDevice != null && retryDevice.pending) {
            notifyResult(retryDevice.port, 513, this.callback);
            return;
        }
        if (bondingDevice != null && bondingDevice.pending) {
            notifyResult(bondingDevice.port, 513, this.callback);
            return;
        }
        if (isConnected()) {
            notifyResult(connectedDevice.port, 514, this.callback);
            return;
        }

        // work on a copy of the requested device
        Device connecting = new Device();
        connecting.port = device.port;
        connecting.address = device.address;
        connecting.name = device.name;
        connecting.packetSize = device.packetSize;
        connecting.vendorId = device.vendorId;
        connecting.productId = device.productId;
        connecting.inEndpoint = device.inEndpoint;
        connecting.outEndpoint = device.outEndpoint;
        connecting.usbConnection = device.usbConnection;
        connecting.writeBusy = false;
        connecting.pending = device.pending;
        // Each attempt gets a new synchronized write queue; packets queued on the passed-in device
        // are not carried over.
        connecting.pendingPackets = Collections.synchronizedList(new LinkedList<byte[]>());
        connecting.retryCount = device.retryCount;
        connecting.gatt = device.gatt;
        connecting.writeCharacteristic = device.writeCharacteristic;
        connecting.notifyCharacteristic = device.notifyCharacteristic;
        connecting.socket = device.socket;
        CTPLHelper usbSession = new CTPLHelper();
        // From here on, most failures are posted through the handler with postStatus, and
        // ResponseHandler clears connectingDevice when it reports them.
        this.connectingDevice = connecting;
        // Clearing these lets a retry or a finished bond re-enter connect with its own device
        // object as the argument.
        this.retryDevice = null;
        this.bondingDevice = null;

        switch (connecting.port) {
            case BLE: {
                boolean hasBluetooth = false;
                boolean hasAdvertise = false;
                boolean hasLocation = false;
                boolean hasConnect = false;
                Context context = this.context;
                // Before Android 12 the legacy Bluetooth permissions and both location permissions
                // are needed. From Android 12, fine location, BLUETOOTH_ADVERTISE and
                // BLUETOOTH_CONNECT are needed. Any missing permission ends the attempt with 516.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    hasBluetooth = context.checkPermission(Manifest.permission.BLUETOOTH, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    hasAdvertise = context.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    hasLocation = context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    hasConnect = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    if (!hasBluetooth || !hasAdvertise || !hasLocation || !hasConnect) {
                        postStatus(connecting.port, 516, this.callback);
                        return;
                    }
                } else {
                    hasLocation = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    hasAdvertise = context.checkPermission(Manifest.permission.BLUETOOTH_ADVERTISE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    hasConnect = context.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    if (!hasAdvertise || !hasConnect || !hasLocation) {
                        postStatus(connecting.port, 516, this.callback);
                        return;
                    }
                }
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    postStatus(connecting.port, 517, this.callback);
                    return;
                }
                if (!BluetoothAdapter.checkBluetoothAddress(connecting.address)) {
                    postStatus(connecting.port, 515, this.callback);
                    return;
                }
                // Once created, the GattCallback is reused by later BLE attempts.
                GattCallbackBase callback = this.gattCallback == null ? new GattCallback(this) : this.gattCallback;
                this.gattCallback = callback;
                ensureExecutor();
                Runnable task = new ConnectTask(this, connecting, 1);
                // pending is set before the task is queued, so a concurrent connect already sees
                // the attempt as running.
                this.connectingDevice.pending = true;
                executor.execute(task);
                return;
            }

            case SPP: {
                boolean hasPermission = true;
                Context wrapper = this.context;
                // SPP checks all four permissions on every SDK level, unlike the BLE branch.
                hasPermission = wrapper.checkPermission(Manifest.permission.BLUETOOTH, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                        && wrapper.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                        && wrapper.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                        && wrapper.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                boolean hasLocation = false;
                // Location services must also be on. Below Android 9 this reads LOCATION_MODE,
                // where 0 is off; a missing setting leaves hasLocation false, so the attempt ends
                // with 516.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    hasLocation = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
                } else {
                    try {
                        hasLocation = Settings.Secure.getInt(wrapper.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
                    } catch (Settings.SettingNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                if (!hasPermission || !hasLocation) {
                    postStatus(connecting.port, 516, this.callback);
                    return;
                }

                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                if (!bluetooth.isEnabled()) {
                    postStatus(connecting.port, 517, this.callback);
                    return;
                }
                if (!BluetoothAdapter.checkBluetoothAddress(connecting.address)) {
                    postStatus(connecting.port, 515, this.callback);
                    return;
                }

                // pending is set before the bond check, so both the pairing route and the direct
                // route count as running.
                this.connectingDevice.pending = true;
                final BluetoothDevice btDevice = bluetooth.getRemoteDevice(connecting.address);
                if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    // not paired yet: pair first and connect once the bond state changes
                    this.bondingDevice = connecting;
                    this.bondingDevice.pending = true;

                    // The flow continues in BondStateReceiver. A bonded broadcast leads to
                    // ResponseHandler message 0, which calls connect again with this same object.
                    // The timeout action posted 30 s ahead is removed once the bond state settles.
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    ConnectorAction timeout = new ConnectorAction(this, 0);
                    ConnectorAction unregister = new ConnectorAction(this, 1);
                    // pairingPins is reset to CommandTable.defaultPasswords and bondRetry to 0,
                    // but only when the event receiver and the callback both exist.
                    if (this.eventReceiver != null && this.callback != null) {
                        this.eventReceiver.pairingPins = CommandTable.defaultPasswords;
                        this.eventReceiver.bondRetry = 0;
                    }
                    this.bondReceiver = new BondStateReceiver(this, unregister);
                    this.context.registerReceiver(bondReceiver, filter);
                    handler.postDelayed(timeout, 30000L);
                    btDevice.createBond();
                    return;
                }
                ensureExecutor();
                // An already bonded device goes straight to ConnectTask, which is given the system
                // BluetoothDevice rather than the copy.
                Runnable task = new ConnectTask(this, btDevice, 0);
                this.connectingDevice.pending = true;
                executor.execute(task);
                return;
            }

            case USB: {
                UsbManager usb = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
                // Without a USB manager the device map is empty, so both cases are reported as
                // 520.
                HashMap<String, UsbDevice> usbDevices = usb == null ? new HashMap<String, UsbDevice>() : usb.getDeviceList();
                if (usb == null || usbDevices.values().isEmpty()) {
                    notifyResult(connecting.port, 520, this.callback);
                    return;
                }
                UsbDevice usbDevice = null;
                Iterator<UsbDevice> it = usbDevices.values().iterator();
                // From Android 12 the intent must be mutable so the system can add its result
                // extras. On Android 11 it is update-current and one-shot; below that no flags are
                // set.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT
                        : 0;
                this.connectingDevice = connecting;
                // Takes the first device that passes the id filter. A vendorId or productId of -1
                // turns the filter off.
                while (it.hasNext()) {
                    usbDevice = it.next();
                    // with a vendor and product id given, only that device is taken
                    if (connecting.vendorId != -1 && connecting.productId != -1
                            && (connecting.vendorId != usbDevice.getVendorId() || connecting.productId != usbDevice.getProductId())) {
                        // Resetting usbDevice stops a rejected device from being used if the loop
                        // runs out, which then gives 520 below.
                        usbDevice = null;
                        continue;
                    }
                    // Without permission, the attempt moves to bondingDevice and waits for the
                    // broadcast named after the package plus ".usb_permission_resp".
                    if (!usb.hasPermission(usbDevice)) {
                        this.bondingDevice = this.connectingDevice;
                        this.bondingDevice.pending = true;
                        String action = this.context.getPackageName() + ".usb_permission_resp";
                        usb.requestPermission(usbDevice, PendingIntent.getBroadcast(this.context, 0,
                            new Intent(action), flags));
                        return;
                    }
                    break;
                }
                if (usbDevice == null) {
                    notifyResult(connecting.port, 520, this.callback);
                    return;
                }
                ensureExecutor();
                // usbSession is used only on this path.
                Runnable task = new UsbConnectTask(this, usbDevice, usb, usbSession);
                this.connectingDevice.pending = true;
                executor.execute(task);
                return;
            }

            // Any other port ends here without a report.
            default:
                return;
        }
    }

    /**
     * Closes the connected device's transport, stops every executor task and forgets all four
     * devices; it does nothing when nothing is connected. Only the USB branch reports code 4
     * itself.
     */
    public final void disconnect() {

        if (connectedDevice == null || connectedDevice.port == null) {
            return;
        }
        switch (connectedDevice.port) {
            case USB:
                if (connectedDevice.usbConnection != null) {
                    connectedDevice.usbConnection.close();
                    connectedDevice.usbConnection = null;
                    connectedDevice.inEndpoint = null;
                    connectedDevice.outEndpoint = null;
                    connectedDevice.vendorId = -1;
                    connectedDevice.productId = -1;
                    if (this.callback != null) {
                        this.callback.onResult(CTPL.Port.USB.ordinal(), 4);
                    }
                }
                break;

            case SPP:
                if (connectedDevice.socket != null) {
                    try {
                        connectedDevice.socket.close();
                    } catch (IOException ex) {
                        // A close failure is rethrown unchecked, so the shutdown and the field
                        // resets below do not run.
                        throw new RuntimeException(ex);
                    }
                }
                break;

            case BLE:
                if (connectedDevice.gatt != null) {
                    try {
                        // This only requests the disconnect. GattCallback closes the gatt when the
                        // disconnected state arrives.
                        connectedDevice.gatt.disconnect();
                    } catch (Exception ex) {
                    }
                }
                break;

            default:
                break;

        }
        if (executor != null) {
            // shutdownNow interrupts running tasks and cancels the periodic response reader
            // started by ResponseHandler.
            executor.shutdownNow();
        }
        connectingDevice = null;
        connectedDevice = null;
        bondingDevice = null;
        retryDevice = null;
    }

    /**
     * Posts message 3 with the port ordinal in arg1 and the code in arg2. ResponseHandler treats 1
     * as a failed bond, 2 as a retry and any other code as a final result. The callback argument
     * only gates sending; the handler later reads connector.callback.
     */
    public final void postStatus(final CTPL.Port port, int errorCode, final RespCallback callback) {

        if (handler == null || callback == null) {
            return;
        }

        Message msg = handler.obtainMessage(3);
        msg.arg1 = port.ordinal();
        msg.arg2 = errorCode;
        handler.sendMessage(msg);
    }

    /**
     * The message kind comes from what: 0 resumes after a bond, 256 to 258 mark a finished
     * connect, and 4096 carries parsed responses in obj.
     */
    public final void postResponse(final CTPL.Port port, int what, ArrayList<DeviceResp> response, RespCallback callback) {

        if (handler == null || callback == null) {
            return;
        }

        Message msg = handler.obtainMessage(what);
        msg.arg1 = port.ordinal();
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * Calls the callback at once on the caller's thread, bypassing the handler.
     */
    public static void notifyResult(CTPL.Port port, int errCode, RespCallback callback) {

        if (callback == null) {
            return;
        }
        callback.onResult(port.ordinal(), errCode);
    }

    /**
     * Three threads are shared by the connect tasks and the 200 ms response reader.
     */
    public final void ensureExecutor() {

        if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
            this.executor = Executors.newScheduledThreadPool(3);
        }
    }

    public Connector() {}

    /**
     * Class initialization creates the one instance on first access, which the JVM makes
     * thread-safe; ResponseHandler reaches the connector through it.
     */
    public abstract static class SingletonHolder {
        public static final Connector instance = new Connector();
    }

}
