/*
 * Listens for Bluetooth bond-state broadcasts during an SPP pairing started by Connector.connect,
 * and reports the outcome through the connector's handler. Only broadcasts for the address in
 * connector.bondingDevice are acted on. A finished bond clears the connecting device and posts
 * message 0, so ResponseHandler connects the bonded device. A lost bond posts status 1, which
 * ResponseHandler reports as 518. Both outcomes purge the handler and then post the unregister
 * action.
 */
package com.pelrotor.ctprinter.ctpl;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BondStateReceiver extends BroadcastReceiver {

    public final Connector connector;
    /**
     * Posted to the handler rather than run here, so it runs after the current broadcast has been
     * handled.
     */
    public final ConnectorAction unregisterTask;

    public BondStateReceiver(Connector connector, ConnectorAction unregisterTask) {

        this.connector = connector;
        this.unregisterTask = unregisterTask;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A broadcast without a device extra is reported directly as 518 and leaves the pairing
        // state untouched.
        if (device == null) {
            connector.postStatus(CTPL.Port.SPP, 518, connector.callback);
            return;
        }
        boolean bondedThis = connector.bondingDevice != null
                && device.getAddress().equals(connector.bondingDevice.address);
        // Intermediate states such as BOND_BONDING, and broadcasts for any other address, match
        // neither branch and are ignored.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED && bondedThis) {

            if (connector.connectingDevice != null) {
                connector.connectingDevice.pending = false;
                connector.connectingDevice = null;
            }
            // removeCallbacksAndMessages(null) drops every pending callback and message, including
            // the 30-second timeout posted by connect. The unregister action is posted after the
            // purge so that it survives it.
            connector.handler.removeCallbacksAndMessages(null);
            connector.handler.post(unregisterTask);
            connector.postResponse(CTPL.Port.SPP, 0, null, connector.callback);

        } else if (device.getBondState() == BluetoothDevice.BOND_NONE && bondedThis) {
            // A bond that fell back to none ends the attempt: status 1 reaches ResponseHandler's
            // failed-bond branch, which clears all pending devices.
            connector.handler.removeCallbacksAndMessages(null);
            connector.handler.post(unregisterTask);
            connector.postStatus(CTPL.Port.SPP, 1, connector.callback);
        }
    }
}
