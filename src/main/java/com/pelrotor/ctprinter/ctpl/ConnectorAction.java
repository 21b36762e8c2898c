/*
 * Wraps one of two connector actions as a Runnable so it can be run later. Action 0 posts status 1
 * on the SPP port while bondingDevice is still set. Any other value unregisters the bond receiver
 * and clears it.
 */
package com.pelrotor.ctprinter.ctpl;

public final class ConnectorAction implements Runnable {
    public final int action;
    public final Connector connector;

    public ConnectorAction(Connector connector, int action) {
        this.action = action;
        this.connector = connector;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (connector.bondingDevice != null) {
                    connector.postStatus(CTPL.Port.SPP, 1, connector.callback);
                    break;
                }
                break;
            default:
                if (connector.context != null && connector.bondReceiver != null) {
                    try {
                        // unregisterReceiver throws if the receiver is no longer registered;
                        // ignoring that lets the field still be cleared.
                        connector.context.unregisterReceiver(connector.bondReceiver);
                    } catch (Exception e) {
                    }
                    connector.bondReceiver = null;
                    break;
                }
                break;
        }
    }
}
