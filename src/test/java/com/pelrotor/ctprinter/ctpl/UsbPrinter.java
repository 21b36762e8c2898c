/*
 * Stands in for UsbDeviceConnection under Robolectric and builds a matching printer device. All
 * its state is static, so a test can read what was sent and queue replies without holding the
 * connection; reset clears that state. device gives one interface an IN endpoint and an OUT
 * endpoint, and bulkTransfer chooses its path by the endpoint's direction.
 */
package com.pelrotor.ctprinter.ctpl;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The test's printer on the USB connection: bulk OUT transfers are recorded, bulk IN transfers
 * take the replies that the test queued. Robolectric's own connection writes both ways out.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPrinter {
    static boolean claimFails;
    /**
     * OUT data is appended here in transfer order, and transfers keeps each transfer's length, so
     * a test can check both the bytes and how they were split.
     */
    static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    static final List<Integer> transfers = new ArrayList<>();
    static final ConcurrentLinkedQueue<byte[]> replies = new ConcurrentLinkedQueue<>();

    static void reset() {
        claimFails = false;
        written.reset();
        transfers.clear();
        replies.clear();
    }

    /** A printer with one interface; bulk gives it bulk IN and OUT endpoints, else interrupt ones. */
    static UsbDevice device(boolean bulk) {
        int type = bulk ? UsbConstants.USB_ENDPOINT_XFER_BULK : UsbConstants.USB_ENDPOINT_XFER_INT;
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        // Bit 7 of a USB endpoint address marks the direction, so 0x81 is IN and 0x01 is OUT; each
        // has a 512-byte maximum packet size.
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, type, 512, 0), new UsbEndpoint(0x01, type, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // The vendor id 0x1234 is the value that UsbConnectTest expects after a successful
        // connect.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 7, 1, 2, "maker", "printer", "1.0",
                new UsbConfiguration[]{configuration}, "serial", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        // While claimFails is set, claiming any interface fails, whatever force is.
        return !claimFails;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            // Locking written keeps the appended bytes and the recorded length in step.
            synchronized (written) {
                written.write(buffer, 0, length);
                transfers.add(length);
            }
            return length;
        }
        // Each IN transfer takes the oldest queued reply and returns -1 when none is queued; a
        // reply must fit in the caller's buffer, or arraycopy throws.
        byte[] reply = replies.poll();
        if (reply == null) {
            return -1;
        }
        System.arraycopy(reply, 0, buffer, 0, reply.length);
        return reply.length;
    }

    @Implementation
    protected void close() {
    }
}
