/*
 * Tests FrameUtil on its own, without Robolectric. It checks a built frame's layout against a
 * CRC-8 recomputed here, extracts whole frames from a byte stream, carries a split frame over
 * between buffered reads, and checks the text of a QR command.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class FrameUtilTest {
    static final byte[] CODE = {5, 52};

    @Test
    public void buildFrameGivesLengthAndCrc8() {
        byte[] frame = FrameUtil.buildFrame(CODE, new byte[]{1, 2, 3}, false);
        // Three content bytes give 11: start marker, sequence, scope, operation, two big-endian
        // length bytes (0, 3), the content, the CRC and the end marker.
        assertEquals(11, frame.length);
        assertEquals((byte) 0xDD, frame[0]);
        assertEquals((byte) 0xDD, frame[10]);
        assertEquals(0, frame[4]);
        assertEquals(3, frame[5]);
        // CRC-8, polynomial 0x07, over sequence, scope, operation, length and content
        int crc = 0;
        // Bytes 1 to 8 are everything between the start marker and the CRC. The register starts at
        // 0 and shifts out the top bit first.
        for (int i = 1; i < 9; i++) {
            crc ^= frame[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        assertEquals((byte) crc, frame[9]);
        // a request without a length field still carries its content
        byte[] request = FrameUtil.buildFrame(CODE, new byte[]{9}, true);
        assertEquals(0, request[5]);
        assertEquals(9, request[6]);
    }

    @Test
    public void parseFramesSkipsJunkAndDropsAPartialTail() {
        byte[] first = FrameUtil.buildFrame(CODE, new byte[]{7}, false);
        byte[] second = FrameUtil.buildFrame(new byte[]{1, -127}, null, false);
        // Two junk bytes come first, then two whole frames, then the first five bytes of another
        // frame. That tail never completes, so only two frames come back.
        byte[] stream = PrintJobTest.concat(PrintJobTest.concat(new byte[]{1, 2}, first),
                PrintJobTest.concat(second, Arrays.copyOf(first, 5)));
        ArrayList<DeviceResp> frames = FrameUtil.parseFrames(stream);
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{7}, frames.get(0).content);
        assertEquals(-127, frames.get(1).funcOperate);
        // null input gives an empty list rather than null.
        assertEquals(0, FrameUtil.parseFrames(null).size());
    }

    @Test
    public void parseBufferedFramesKeepsASplitFrameForTheNextRead() {
        byte[] frame = FrameUtil.buildFrame(CODE, new byte[]{1, 2, 3, 4}, false);
        ByteBuffer buffer = ByteBuffer.allocate(64);
        // The buffer gets 0x55, then 6 of the 12 bytes of a frame with four content bytes. No
        // whole frame is there yet, so the result is null and the partial bytes are kept.
        buffer.put(new byte[]{0x55}).put(frame, 0, 6);
        assertNull(FrameUtil.parseBufferedFrames(buffer));
        // The kept half plus the rest completes the frame. The 3 bytes of the next copy stay in
        // the buffer, and position 0 at the end shows that nothing is left over.
        buffer.put(frame, 6, frame.length - 6).put(frame, 0, 3);
        ArrayList<DeviceResp> frames = FrameUtil.parseBufferedFrames(buffer);
        assertEquals(1, frames.size());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, frames.get(0).content);
        buffer.put(frame, 3, frame.length - 3);
        assertEquals(1, FrameUtil.parseBufferedFrames(buffer).size());
        assertEquals(0, buffer.position());
    }

    @Test
    public void buildQrCommand() {
        byte[] command = FrameUtil.buildQrCommand(10, 20, "M", "L", "码123");
        // The 4 and the 0 are not among the arguments, so buildQrCommand supplies them. Decoding
        // as GB2312 checks that the Chinese character survives.
        assertEquals("QRCODE 10,20,M,4,L,0,\"码123\"\r\n", new String(command, Charset.forName("GB2312")));
    }
}
