package com.pelrotor.ctprinter.ctpl;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import com.fenghuangma.zsny.App;

import org.junit.Test;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Example of the SDK as a library, with its own RespCallback: connects over SPP to a printer
 * that the example plays, sends a status request, feeds the printer's reply and prints what the
 * callback receives. Run: mvn -B test -Dtest=SppExample
 */
public class SppExample extends PrinterTestBase {
    @Test
    public void statusOverSpp() throws Exception {
        AtomicReference<LinkedHashMap> reply = new AtomicReference<>();
        AtomicInteger result = new AtomicInteger();
        CTPL.init((App) app, new RespCallback() {
            @Override
            public void onResponse(LinkedHashMap response) {
                System.out.println("onResponse " + response);
                reply.set(response);
            }

            @Override
            public void onResult(int port, int code) {
                System.out.println("onResult port " + CTPL.Port.values()[port] + ", code " + code);
                result.set(code);
            }
        });
        bonded(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        idleUntil(() -> result.get() == 257);
        CTPL.getInstance().sendStatusRequest();
        CTPL.getInstance().flush2();

        BluetoothSocket socket = connector.connectedDevice.socket;
        InputStream received = shadowOf(socket).getOutputStreamSink();
        byte[] request = new byte[received.available()];
        received.read(request);
        System.out.println("printer got " + HexUtil.toHex(request));
        // the printer answers: cover closed, paper out, idle
        byte[] status = FrameUtil.buildFrame(new byte[]{1, (byte) 0x81}, new byte[]{4}, false);
        System.out.println("printer sends " + HexUtil.toHex(status));
        shadowOf(socket).getInputStreamFeeder().write(status);
        idleUntil(() -> reply.get() != null);
        CTPL.disconnect();
    }

}
