/*
 * Runs one connection attempt, choosing the transport by mode: mode 0 treats the payload as a
 * BluetoothDevice and opens a blocking RFCOMM socket, and any other mode treats it as a Device and
 * starts a GATT connection through BtHelper. It shares its state with the Connector it is given.
 * For RFCOMM it moves connectingDevice to connectedDevice on success and posts a response, or
 * posts a status on failure. The caller must set connector.connectingDevice before run, since both
 * branches read it.
 */
package com.pelrotor.ctprinter.ctpl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public final class ConnectTask implements Runnable{
    public final int mode;
    public final Connector connector;
    public final Object payload;

    /**
     * The payload's type must match mode, a BluetoothDevice for 0 and a Device otherwise, or the
     * cast in run throws ClassCastException.
     */
    public ConnectTask(Connector connector, Object payload, int mode){
        this.mode = mode;
        this.connector = connector;
        this.payload = payload;
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void run(){
        switch(mode){
            case 0:
                BluetoothDevice btDevice = (BluetoothDevice)payload;
                BluetoothSocket sock = null;
                try{
                    // classic SPP connection over RFCOMM
                    sock = btDevice.createRfcommSocketToServiceRecord( UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") );
                    // connect blocks until the channel opens or throws IOException, so run belongs
                    // on a worker thread rather than the UI thread.
                    sock.connect();
                    // The pending device becomes the connected one only after the socket opens; it
                    // takes the socket and its pending flag is cleared.
                    connector.connectedDevice = connector.connectingDevice;
                    connector.connectedDevice.pending = false;
                    connector.connectedDevice.socket = sock;
                    connector.connectingDevice = null;
                    connector.postResponse(CTPL.Port.SPP, 257, null, connector.callback);
                }catch(IOException e){
                    e.printStackTrace();
                    try{
                        // sock is still null if createRfcommSocketToServiceRecord itself threw;
                        // otherwise the half-opened socket is closed so it is not leaked.
                        if(sock != null) sock.close();
                    }catch(IOException ignored){}
                    connector.postStatus(CTPL.Port.SPP, 517, connector.callback);
                }
                return;
            default:
                Device device = (Device)payload;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // getRemoteDevice resolves the stored address string to a platform device object
                // and throws IllegalArgumentException if the address is malformed.
                btDevice = adapter.getRemoteDevice( device.address );
                // The callback is given its Device before connectGatt so that events arriving from
                // the new connection already see it.
                connector.gattCallback.device = connector.connectingDevice;

                BtHelper.INSTANCE.connectGatt(btDevice, connector.context, connector.gattCallback);
        }
    }
}
