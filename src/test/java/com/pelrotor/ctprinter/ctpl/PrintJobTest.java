/*
 * Each test queues commands, flushes them over one port and checks what reaches the printer side.
 * It then writes printer replies as frames into that port's input and waits for the parsed map
 * that App's callback logs. The standard job must arrive as a PRINT text line followed by three
 * frames. SPP delivers it in one socket write, BLE in packets chained by write callbacks, and USB
 * through bulk transfers that the UsbPrinter shadow records. Replies come in through the SPP
 * socket feeder, BLE notifications and UsbPrinter.replies.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import com.pelrotor.ctprinter.ctpl.param.PrintMode;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Commands queued and sent on each port, and the printer's replies reaching App's callback. */
public class PrintJobTest extends PrinterTestBase {
    /**
     * Scope and operation are ints cut to bytes, so 0x81 becomes -127, the value FrameUtilTest
     * reads back as funcOperate. The false flag keeps the length field.
     */
    static byte[] frame(int scope, int operation, byte[] content) {
        return FrameUtil.buildFrame(new byte[]{(byte) scope, (byte) operation}, content, false);
    }

    /**
     * Of these four commands, the self test goes out as text and the other three as frames, in
     * queue order, which is what assertJob expects.
     */
    void queueJob() {
        ctpl.printSelfTest();
        ctpl.sendModelRequest();
        ctpl.sendStatusRequest();
        ctpl.setPrintMode(PrintMode.LABEL_BLACKMARK);
    }

    static void assertJob(byte[] sent) {
        // 11 is the length of the PRINT line with its CRLF; the frames follow directly after it.
        assertEquals("PRINT 1,1\r\n", new String(sent, 0, 11, StandardCharsets.US_ASCII));
        List<DeviceResp> frames = FrameUtil.parseFrames(Arrays.copyOfRange(sent, 11, sent.length));
        assertEquals(3, frames.size());
        // the model request, then the status request
        assertEquals("4 2", frames.get(0).funcScope + " " + frames.get(0).funcOperate);
        assertEquals("1 1", frames.get(1).funcScope + " " + frames.get(1).funcOperate);
        // The print-mode frame carries 3 for LABEL_BLACKMARK.
        assertArrayEquals(new byte[]{3}, frames.get(2).content);
    }

    static String response(String map) {
        return "printer response " + map;
    }

    @Test
    public void sppSendsTheJobInOneWriteAndPollsReplies() throws IOException {
        queueJob();
        // Flushing with no link leaves the queued bytes in the buffer, so the job is still there
        // once SPP connects.
        ctpl.flush2();
        assertTrue(ctpl.buffer.size() > 0);
        BluetoothSocket socket = connectSpp();
        ctpl.flush2();
        // available() covers everything written to the socket so far, so sent holds the whole job
        // from one flush.
        InputStream printer = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[printer.available()];
        printer.read(sent);
        assertJob(sent);
        assertEquals(0, ctpl.buffer.size());

        // a printer status after a few bytes of line noise
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0, 7});
        shadowOf(socket).getInputStreamFeeder().write(frame(1, 0x81, new byte[]{5}));
        await(response("{DeviceCover=Open, PaperReady=false, DevicePause=false, DeviceIdle=true, DeviceOverHeat=false}"));
        // the long status carries the print serial
        shadowOf(socket).getInputStreamFeeder().write(frame(1, 0x81, new byte[]{0, 0, 0, 0, (byte) 0x80, 7}));
        await(response("{DeviceCover=Close, PaperReady=true, DevicePause=false, DeviceIdle=true, DeviceOverHeat=false, PrintSerial=7}"));
    }

    @Test
    public void settingsAndDeviceInfoBatchesReadEachFieldWhole() throws IOException {
        BluetoothSocket socket = connectSpp();
        // The 48-character serial fills offsets 3 to 50 and the firmware string fills 51 to 66.
        // The hardware string starts at 67 and the battery byte sits at 73. Each string comes back
        // without its zero padding, as the expected map shows.
        byte[] content = new byte[CommandTable.settingTotal + 2];
        content[0] = 1;
        content[1] = 5;
        content[2] = 2;
        String serial = "0123456789ABCDEF".repeat(3);
        System.arraycopy(serial.getBytes(StandardCharsets.US_ASCII), 0, content, 3, 48);
        System.arraycopy("FW-2026-12-17-R1".getBytes(StandardCharsets.US_ASCII), 0, content, 51, 16);
        System.arraycopy("HW1.0".getBytes(StandardCharsets.US_ASCII), 0, content, 67, 5);
        content[73] = 80;
        shadowOf(socket).getInputStreamFeeder().write(frame(6, 0x84, content));
        await(response("{PrintMode=Label-Continuous, SerialNumber=" + serial
                + ", FirmwareVersion=FW-2026-12-17-R1, HardwareVersion=HW1.0, Battery=80}"));

        // a 16-character model, then 300 dpi
        byte[] info = new byte[CommandTable.deviceInfoTotal + 2];
        info[0] = 1;
        info[1] = 2;
        System.arraycopy("LABEL-PRINTER-16".getBytes(StandardCharsets.US_ASCII), 0, info, 2, 16);
        info[18] = 1;
        shadowOf(socket).getInputStreamFeeder().write(frame(6, 0x82, info));
        await(response("{Model=LABEL-PRINTER-16, Dpi=300}"));
    }

    @Test
    public void bleSendsPacketsChainedByWritesAndJoinsSplitNotifications() {
        BluetoothGattCharacteristic write = connectBle();
        BluetoothGatt gatt = connector.connectedDevice.gatt;
        // the printer acknowledges each write itself, below
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        connector.connectedDevice.packetSize = 16;
        queueJob();
        ctpl.flush2();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        int packets = 0;
        // Each pass reads the packet the SDK last wrote. While writeBusy is set, reporting that
        // write as successful makes the SDK send the next packet; a clear writeBusy means the
        // whole job is out.
        while (true) {
            byte[] packet = write.getValue();
            assertTrue(packet.length <= 16);
            sent.write(packet, 0, packet.length);
            packets++;
            if (!connector.connectedDevice.writeBusy) {
                break;
            }
            connector.gattCallback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        }
        assertEquals(3, packets);
        assertJob(sent.toByteArray());

        // a batch query of the status table, notified in two packets
        byte[] content = new byte[CommandTable.statusTotal + 2];
        content[0] = 1;
        content[1] = 12;
        content[5] = 0x20;
        content[16] = 30;
        content[17] = 0;
        content[18] = 1;
        content[19] = 0;
        content[20] = 2;
        byte[] reply = frame(6, 0x83, content);
        BluetoothGattCharacteristic notify = connector.connectedDevice.notifyCharacteristic;
        // Cutting at 15 bytes splits the frame across two notifications, which the SDK joins
        // before parsing.
        notify.setValue(Arrays.copyOfRange(reply, 0, 15));
        connector.gattCallback.onCharacteristicChanged(gatt, notify);
        notify.setValue(Arrays.copyOfRange(reply, 15, reply.length));
        connector.gattCallback.onCharacteristicChanged(gatt, notify);
        await(response("{SmartVelocity=Off, MemoryPrint=Off, DeviceOverHeat=false, SupportBeep=false, DeviceIdle=false,"
                + " DevicePause=false, CutterReady=false, PaperReady=true, CarbonReady=false, DeviceCover=Close,"
                + " PaperType=Label, GapHeightMM=0, FeedOffsetMM=0, Density=0, Speed=0, Direction=0, PrintOffsetYMM=0,"
                + " PrintOffsetXMM=0, CalibrationMM=0, AutoShutdownMinute=30, MemoryBufferIdle=65538}"));
    }

    @Test
    public void usbSendsBulkTransfersAndPollsReplies() {
        connectUsb();
        // 2000 self tests of 11 bytes each make 22000 bytes, sent as one 16384-byte transfer and a
        // second of 5616.
        for (int i = 0; i < 2000; i++) {
            ctpl.printSelfTest();
        }
        ctpl.flush2();
        assertEquals(Arrays.asList(16384, 22000 - 16384), UsbPrinter.transfers);
        assertEquals(22000, UsbPrinter.written.size());

        // A 48-byte model field holding F18 followed by zeros reads back as just F18.
        byte[] model = new byte[48];
        System.arraycopy("F18".getBytes(StandardCharsets.US_ASCII), 0, model, 0, 3);
        UsbPrinter.replies.add(frame(4, 0x82, model));
        await(response("{Model=F18}"));
        // single settings, and a finished burn after a known package size
        UsbPrinter.replies.add(concat(frame(5, 0x82, new byte[]{8}), frame(5, 0xB4, new byte[]{2})));
        await(response("{Density=8, PrintMode=Label-Continuous}"));
        // The bytes 0, 40 are read big-endian as a package size of 40.
        UsbPrinter.replies.add(frame(2, 0x82, new byte[]{0, 40}));
        await(response("{OTAPackage=40}"));
        UsbPrinter.replies.add(concat(frame(2, 0x83, new byte[]{0}), frame(2, 0x84, new byte[]{0})));
        await(response("{OTA=true}"));
        assertEquals(-1, Connector.otaPackage);
    }

    /**
     * Copies first with room to spare, then appends second after it.
     */
    static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
