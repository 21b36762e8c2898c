/*
 * Opens and claims the first interface of a USB device for the connector's connectingDevice, then
 * looks for a bulk OUT endpoint and a bulk IN endpoint. On success it turns connectingDevice into
 * connectedDevice, filling in the connection, endpoints and vendor and product IDs, and posts
 * response 258 on the USB port. On failure it closes what it opened, clears connectingDevice and
 * posts status 520 with that device's port.
 */
package com.pelrotor.ctprinter.ctpl;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public final class UsbConnectTask implements Runnable {
    public final Connector connector;
    public final UsbDevice usbDevice;
    public final UsbManager usbManager;

    public UsbConnectTask(Connector connector, UsbDevice usbDevice, UsbManager usbManager, CTPLHelper helper) {
        this.connector = connector;
        this.usbDevice = usbDevice;
        this.usbManager = usbManager;
    }

    @Override
    public final void run() {
        // Only interface 0 is used.
        UsbInterface usbInterface = usbDevice.getInterface(0);
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        // connectingDevice must be set before this runs. Its port is read now because both failure
        // paths null the field before posting the status.
        CTPL.Port port = connector.connectingDevice.port;
        // Passing true forces the claim, detaching any kernel driver that holds the interface.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            if (connection != null) {
                connection.close();
            }
            connector.connectingDevice = null;
            connector.postStatus(port, 520, connector.callback);
        } else {
            Device connectingDevice = connector.connectingDevice;
            UsbEndpoint outEndpoint = null;
            UsbEndpoint inEndpoint = null;
            // Pick the bulk OUT and bulk IN endpoints
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                // If several bulk endpoints share a direction, the last one wins.
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = endpoint;
                    } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        inEndpoint = endpoint;
                    }
                }
            }
            // Both directions are required: flush2 writes to the OUT endpoint and
            // SppUsbResponseReader reads from the IN endpoint.
            if (outEndpoint != null && inEndpoint != null) {
                connectingDevice.inEndpoint = inEndpoint;
                connectingDevice.outEndpoint = outEndpoint;
                connector.connectedDevice = connector.connectingDevice;
                connector.connectedDevice.vendorId = usbDevice.getVendorId();
                connector.connectedDevice.productId = usbDevice.getProductId();
                connector.connectedDevice.pending = false;
                // Once usbConnection is set, the response reader stops skipping this device.
                connector.connectedDevice.usbConnection = connection;
                connector.connectingDevice = null;
                connector.postResponse(CTPL.Port.USB, 258, null, connector.callback);
            } else {
                // The interface is released before closing, so the failed attempt leaves no claim
                // behind.
                connection.releaseInterface(usbInterface);
                connection.close();
                connector.connectingDevice = null;
                connector.postStatus(port, 520, connector.callback);
            }
        }
    }
}
