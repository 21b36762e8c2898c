/*
 * Performs one read pass from the connected printer and forwards any parsed frames to the
 * connector. For SPP it reads only when bytes are already available, so it does not block. For USB
 * it waits up to 500 ms on the bulk IN endpoint, and BLE is skipped. Frames go to postResponse
 * with the SPP or USB port, and the raw bytes are logged as hex. Each run reads at most 1024
 * bytes, so a longer reply takes several runs.
 */
package com.pelrotor.ctprinter.ctpl;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public final class SppUsbResponseReader implements Runnable {
    @Override
    public final void run() {
        Connector connector = Connector.SingletonHolder.instance;
        if (connector.connectedDevice != null) {
            if (connector.connectedDevice.port == CTPL.Port.SPP) {
                InputStream inputStream = null;
                try {
                    inputStream = connector.connectedDevice.socket.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) {
                        if (inputStream.available() > 0) {
                            byte[] buf = new byte[1024];
                            // read can return -1 at end of stream, which makes copyOfRange throw;
                            // the catch below absorbs that.
                            byte[] received = Arrays.copyOfRange(buf, 0, inputStream.read(buf));
                            ArrayList frames = FrameUtil.parseFrames(received);
                            // Bytes that parse into no frame are dropped rather than kept for the
                            // next run.
                            if (frames.size() > 0) {
                                Log.d("CTPL", "RESP SPP = " + HexUtil.toHex(received));
                                connector.postResponse(CTPL.Port.SPP, 4096, frames, connector.callback);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (connector.connectedDevice.port == CTPL.Port.BLE) {
                return;
            }
            if (connector.connectedDevice.port == CTPL.Port.USB) {
                // Skips the device until both the connection and the IN endpoint have been stored.
                if (connector.connectedDevice.usbConnection == null || connector.connectedDevice.inEndpoint == null) {
                    return;
                }
                byte[] buf2 = new byte[1024];
                // Waits at most 500 ms; a zero or negative result means nothing arrived.
                int length = connector.connectedDevice.usbConnection.bulkTransfer(connector.connectedDevice.inEndpoint, buf2, 1024, 500);
                if (length <= 0) {
                    return;
                }
                byte[] received2 = Arrays.copyOfRange(buf2, 0, length);
                ArrayList frames2 = FrameUtil.parseFrames(received2);
                if (frames2.size() > 0) {
                    Log.d("CTPL", "RESP USB = " + HexUtil.toHex(received2));
                    connector.postResponse(CTPL.Port.USB, 4096, frames2, connector.callback);
                }
            }
        }
    }
}
