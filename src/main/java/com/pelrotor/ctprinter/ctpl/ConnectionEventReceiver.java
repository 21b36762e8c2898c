/*
 * Turns system broadcasts into empty messages on the singleton Connector's handler and drops those
 * that do not mean a lost or changed link: Bluetooth ACL drop and adapter off, USB detach and
 * permission reply, Wi-Fi disabled and Wi-Fi network disconnected. It also drives PIN pairing with
 * the connector's bondingDevice. pairingPins, set from outside, is tried one PIN per pairing
 * request, with bondRetry as the cursor. A bond that falls back to none restarts bonding, and a
 * completed bond resets both fields and sends message 0. Nothing is handled while the handler is
 * null.
 */
package com.pelrotor.ctprinter.ctpl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class ConnectionEventReceiver extends BroadcastReceiver{
    public final String usbPermissionAction;
    /**
     * Candidate PINs tried in order; while null, pairing requests and failed bonds are left alone.
     */
    public String[] pairingPins = null;
    /**
     * Index of the next PIN in pairingPins, reset to 0 once the bond succeeds.
     */
    public int bondRetry = 0;

    public ConnectionEventReceiver(String usbPermissionAction){ this.usbPermissionAction = usbPermissionAction; }

    @Override
    @SuppressLint("MissingPermission")
    public final void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // The USB permission reply is recognised by an action built from the package name plus a
        // fixed suffix.
        String usb_authorized = context.getPackageName() + ".usb_permission_resp";
        Connector connector = Connector.SingletonHolder.instance;
        // With no handler there is nowhere to report, so every event is dropped, including pairing
        // steps.
        if(connector.handler == null) return;

        int what;
        if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
            what = 7;
        }else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Only the change to STATE_OFF is reported; turning on and intermediate states are
            // ignored.
            if(BluetoothAdapter.STATE_OFF != newState) return;
            what = 6;
        }else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
            return;
        }else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){
            what = 5;
        }else if(usb_authorized.equals(action)){
            if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)){
                connector.handler.sendEmptyMessage(0);
                return;
            }
            connector.handler.sendEmptyMessage(1);
            return;
        }else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)){
            int previousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, 0);
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Repeated broadcasts of the same state are ignored; e.g. previous ENABLED and new
            // DISABLED gives 8, while ENABLED to ENABLING returns here or below.
            if(previousState == wifiState) return;
            if(WifiManager.WIFI_STATE_DISABLED != wifiState) return;
            what = 8;
        }else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
            Parcelable info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo nwi = null;
            if(info instanceof NetworkInfo) nwi = (NetworkInfo)info;
            if(null == nwi) return;
            boolean is_wlan = (ConnectivityManager.TYPE_WIFI == nwi.getType());
            boolean is_connected = (NetworkInfo.DetailedState.CONNECTED == nwi.getDetailedState());
            boolean is_disconnected = (NetworkInfo.DetailedState.DISCONNECTED == nwi.getDetailedState());
            // Only Wi-Fi networks in CONNECTED or DISCONNECTED pass, and the next check keeps
            // DISCONNECTED alone, so a reconnect sends nothing.
            if(!is_wlan || (!is_connected && !is_disconnected)) return;
            if(!is_disconnected) return;
            what = 9;
        }else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Above API level 30 Bluetooth calls need a runtime permission; if it is missing,
            // message 1 is sent and the event is not handled.
            if(Build.VERSION.SDK_INT > 30){
                if(PackageManager.PERMISSION_GRANTED != BtHelper.INSTANCE.checkPermission(context)){
                    connector.handler.sendEmptyMessage(1);
                    return;
                }
            }
            String bled_addr = null == connector.bondingDevice ? null : connector.bondingDevice.address;
            // While not bonded, a fall back to BOND_NONE for the device being paired with PINs
            // calls createBond again, which causes another pairing request and the next PIN;
            // BOND_BONDING just returns.
            if(device.getBondState() != BluetoothDevice.BOND_BONDED){
                if(null != pairingPins && device.getAddress().equals(bled_addr)){
                    if(device.getBondState() == BluetoothDevice.BOND_NONE) device.createBond();
                }
                return;
            }
            // A bond completed by any other device is ignored.
            if(!device.getAddress().equals(bled_addr)) return;
            this.pairingPins = null;
            this.bondRetry = 0;
            connector.handler.sendEmptyMessage(0);
            return;
        }else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
            Log.d("CTPL", "ACTION_PAIRING_REQUEST" + Arrays.toString(pairingPins) + ",bondRetry=" + bondRetry);
            if(null == pairingPins) return;
            // E.g. pins {"0000","1234"}: the first request gets "0000" and bondRetry becomes 1, a
            // failed bond restarts and the second request gets "1234", and a third request finds
            // bondRetry equal to the length and sends 1.
            if(bondRetry < pairingPins.length) {
                // Aborting the ordered pairing broadcast keeps lower-priority receivers from also
                // handling it while the PIN is set here.
                abortBroadcast();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(Build.VERSION.SDK_INT > 30){
                    if(PackageManager.PERMISSION_GRANTED != BtHelper.INSTANCE.checkPermission(context)){
                        connector.handler.sendEmptyMessage(1);
                        return;
                    }
                }
                // try the next candidate pin on each pairing request
                device.setPin(pairingPins[bondRetry].getBytes(StandardCharsets.UTF_8));
                bondRetry++;
            }else{
                connector.handler.sendEmptyMessage(1);
            }
            return;
        }else return;
        // Every branch that falls through to here has set what; the rest returned early.
        connector.handler.sendEmptyMessage(what);
    }

}
