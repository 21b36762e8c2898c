/*
 * Offers a static front end over the shared Connector singleton, plus one process-wide CTPL
 * instance whose byte buffer collects printer commands. init must run first, in the app's main
 * process, to give the connector its context, callback, broadcast receiver and main-thread
 * handler. connect and disconnect then manage the active Device. Command methods such as
 * setPrintMode only append framed bytes to the buffer. Nothing reaches the printer until flush2
 * copies the buffer and writes it through the connected port: the socket stream for SPP, queued
 * GATT packets for BLE, or bulk transfers for USB.
 */
package com.pelrotor.ctprinter.ctpl;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.pelrotor.ctprinter.ctpl.param.PrintMode;
import com.fenghuangma.zsny.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

public final class CTPL {
    /**
     * Holds the pending command bytes: every command method appends here, and flush2 sends them
     * and then resets it. Only the holder creates the stream, so a CTPL built any other way starts
     * with a null buffer.
     */
    public volatile ByteArrayOutputStream buffer;

    /**
     * Lazy holder idiom: the JVM runs this static block on the first access to instance, so the
     * singleton and its buffer are built once, and class initialization makes that thread-safe.
     */
    public abstract static class InstanceHolder {
        public static final CTPL instance;

        static {
            CTPL ctpl = new CTPL();
            ctpl.buffer = new ByteArrayOutputStream();
            instance = ctpl;
        }
    }

    /**
     * Works on the same Connector singleton that init configures.
     */
    public static void connect(Device device) {
        Connector.SingletonHolder.instance.connect(device);
    }

    /**
     * Does nothing unless a device is connected and its port is known. Only the USB branch clears
     * the connector's device slots and reports code 4 to the callback here. The SPP and BLE
     * branches close the socket or disconnect GATT and leave the slots as they are.
     */
    public static void disconnect() {
        Connector connector = Connector.SingletonHolder.instance;
        if (connector.isConnected() && connector.connectedDevice.port != null) {
            switch (connector.connectedDevice.port) {
                case SPP:
                    if (connector.connectedDevice.socket != null) {
                        try {
                            connector.connectedDevice.socket.close();
                            break;
                        } catch (IOException e) {
                            // A failure closing the SPP socket escapes as an unchecked exception,
                            // so in that case the executor shutdown below does not run.
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                case BLE:
                    if (connector.connectedDevice.gatt != null) {
                        try {
                            connector.connectedDevice.gatt.disconnect();
                            break;
                        } catch (Exception e2) {
                            // Errors from the GATT disconnect are swallowed, so the executor is
                            // still shut down.
                            break;
                        }
                    }
                    break;
                case USB:
                    if (connector.connectedDevice.usbConnection != null) {
                        connector.connectedDevice.usbConnection.close();
                        connector.connectedDevice.usbConnection = null;
                        connector.connectedDevice.inEndpoint = null;
                        connector.connectedDevice.outEndpoint = null;
                        // -1 is the same "no USB identity" value that Device starts with.
                        connector.connectedDevice.vendorId = -1;
                        connector.connectedDevice.productId = -1;
                        // The device's own fields are cleared first, because connectedDevice is
                        // the only reference used to reach them before it is nulled here.
                        connector.connectingDevice = null;
                        connector.connectedDevice = null;
                        connector.bondingDevice = null;
                        connector.retryDevice = null;
                        if (connector.callback != null) {
                            connector.callback.onResult(CTPL.Port.USB.ordinal(), 4);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (connector.executor != null) {
                // Runs after whichever port branch completes, so the connector's executor is
                // stopped for every port.
                connector.executor.shutdownNow();
            }
        }
    }

    /**
     * The first call triggers InstanceHolder's one-time initialization.
     */
    public static CTPL getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Configures the connector only when the current process name equals the package name, that
     * is, in the app's main process. In any other process it returns without touching anything.
     * The receiver and handler are created once, so repeated calls only replace the context and
     * callback.
     */
    public static void init(App app, RespCallback callback) {
        Connector connector = Connector.SingletonHolder.instance;
        Context applicationContext = app.getApplicationContext();
        int pid = Process.myPid();
        String strCurrentProcName = null;
        BufferedReader bufferedReader = null;
        // Read the current process name to register only in the main process
        try {
            // /proc/<pid>/cmdline holds the process name terminated by NUL bytes, not by a line
            // break, so readLine returns the name with trailing NULs.
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = bufferedReader.readLine();
            // String.trim strips every char up to U+0020, which includes the trailing NULs, so the
            // name can match getPackageName exactly.
            strCurrentProcName = !TextUtils.isEmpty(line) ? line.trim() : line;
        } catch (Throwable th) {
            // Any failure leaves strCurrentProcName null, which makes the package-name check
            // false, so init configures nothing.
            th.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (app.getPackageName().equals(strCurrentProcName)) {
            connector.context = applicationContext;
            connector.callback = callback;
            if (connector.eventReceiver == null) {
                // The permission action is derived from the package name, for example
                // com.example.app.usb_permission_resp, which keeps it specific to this app.
                connector.eventReceiver = new ConnectionEventReceiver(connector.context.getPackageName() + ".usb_permission_resp");
                // Pairing requests are subscribed only when a callback was passed, so
                // this depends on callback being set above.
                boolean needPairing = connector.callback != null;
                IntentFilter intentFilter = new IntentFilter();
                // The highest system priority lets this receiver see ordered broadcasts, such as
                // the pairing request, before lower-priority receivers do.
                intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                if (needPairing) {
                    intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
                }
                intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                // Adds the app-specific USB permission reply to the system Bluetooth, USB and
                // Wi-Fi events.
                intentFilter.addAction(connector.eventReceiver.usbPermissionAction);
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                connector.context.registerReceiver(connector.eventReceiver, intentFilter);
            }
            if (connector.handler == null) {
                // Because the handler is bound to the main looper, whatever it handles runs on the
                // main thread.
                connector.handler = new ResponseHandler(Looper.getMainLooper());
            }
        }
    }

    public static boolean isConnected() {
        return Connector.SingletonHolder.instance.isConnected();
    }

    /**
     * Appends a plain-text line rather than a binary frame; like every command here, it is only
     * sent on the next flush2.
     */
    public final void printSelfTest() {
        try {
            this.buffer.write("PRINT 1,1\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendModelRequest() {
        try {
            // Queues statusCommands[1] with no payload; any reply comes back through
            // SppUsbResponseReader and the callback.
            this.buffer.write(FrameUtil.buildFrame(CommandTable.statusCommands[1], null, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendStatusRequest() {
        try {
            this.buffer.write(FrameUtil.buildFrame(CommandTable.printCommands[4], null, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setPrintMode(PrintMode printMode) {
        try {
            // The mode value is cast to one byte for the payload, so values above 255 wrap: 256
            // becomes 0 and 257 becomes 1.
            this.buffer.write(FrameUtil.buildFrame(CommandTable.queryCommands[0], new byte[]{(byte) printMode.getValue()}, false));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early without clearing when nothing is connected or the buffer is empty. Commands
     * queued while disconnected therefore wait for a later call.
     */
    public final void flush2() {
        Connector connector = Connector.SingletonHolder.instance;
        if (!connector.isConnected() || this.buffer == null) {
            return;
        }
        try {
            this.buffer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (this.buffer.size() <= 0) {
            return;
        }
        byte[] dataFrame = this.buffer.toByteArray();
        // Decodes the raw bytes as UTF-8 for the log, so binary frames appear garbled.
        Log.d("CTPL", new String(dataFrame, StandardCharsets.UTF_8));
        Device device = connector.connectedDevice;
        if (device == null || dataFrame == null || dataFrame.length == 0) {
            this.buffer.reset();
        } else if (device.port == Port.COM || device.port == Port.WIFI) {
            this.buffer.reset();
        } else {
            switch (device.port) {
                case SPP:
                    try {
                        device.socket.getOutputStream().write(dataFrame);
                        device.socket.getOutputStream().flush();
                        this.buffer.reset();
                        break;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        this.buffer.reset();
                        break;
                    }
                case BLE:
                    int remain = dataFrame.length % device.packetSize;
                    LinkedList linkedList = new LinkedList();
                    int i = 0;
                    // Split the frame into packets of at most packetSize bytes
                    while (true) {
                        // Example with packetSize 20 and 45 bytes: i=0 gives 0..20, i=1 gives
                        // 20..40 and i=2 gives 40..45. At i=3 the start, 60, is past the end, so
                        // the loop stops with packets of 20, 20 and 5 bytes. A packetSize of zero
                        // would already have thrown on the modulo above.
                        int start = device.packetSize * i;
                        int end = Math.min(dataFrame.length, device.packetSize + start);
                        if (start > dataFrame.length - 1 || start >= end) {
                            break;
                        }
                        linkedList.add(Arrays.copyOfRange(dataFrame, start, end));
                        i++;
                    }
                    if (!linkedList.isEmpty()) {
                        // New packets join behind any still unsent from an earlier flush;
                        // pendingPackets must already be non-null.
                        device.pendingPackets.addAll(linkedList);
                    }
                    // Starts the first write only when none is in progress, so this method never
                    // begins a second write chain while one is running.
                    if (!device.writeBusy && !device.pendingPackets.isEmpty()) {
                        connector.gattCallback.writeNextPacket(device.gatt);
                    }
                    this.buffer.reset();
                    break;
                case USB:
                    try {
                        // Frames up to 16384 bytes go out in one bulk transfer; a timeout of 0
                        // waits indefinitely. Larger frames are split into 16384-byte chunks plus
                        // a tail.
                        if (dataFrame.length <= 16384) {
                            device.usbConnection.bulkTransfer(device.outEndpoint, dataFrame, dataFrame.length, 0);
                        } else {
                            // Example: for 40000 bytes, len is 2, so chunks are sent from offsets
                            // 0 and 16384, then a 7232-byte tail from offset 32768. For an exact
                            // multiple such as 32768, the tail is a zero-length transfer.
                            int len = dataFrame.length / 16384;
                            if (len >= 1) {
                                // One chunk buffer is reused; each arraycopy fills all 16384 bytes
                                // before its transfer.
                                byte[] buf = new byte[16384];
                                for (int i2 = 0; i2 <= len - 1; i2++) {
                                    System.arraycopy(dataFrame, i2 * 16384, buf, 0, 16384);
                                    device.usbConnection.bulkTransfer(device.outEndpoint, buf, 16384, 0);
                                }
                                byte[] lastBuf = new byte[dataFrame.length - (16384 * len)];
                                System.arraycopy(dataFrame, 16384 * len, lastBuf, 0, dataFrame.length - (16384 * len));
                                device.usbConnection.bulkTransfer(device.outEndpoint, lastBuf, lastBuf.length, 0);
                            }
                        }
                        this.buffer.reset();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        this.buffer.reset();
                    }
                    break;
                default:
                    this.buffer.reset();
                    break;
            }
        }
    }

    /**
     * Callbacks receive these ordinals as port numbers, for example USB.ordinal() is 4, so
     * reordering the constants changes the numbers callers see.
     */
    public enum Port {
        UNKNOW,
        SPP,
        BLE,
        WIFI,
        USB,
        COM
    }
}
