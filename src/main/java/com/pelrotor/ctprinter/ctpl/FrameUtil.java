/*
 * Encodes and decodes one frame layout: 0xDD, sequence byte, two command bytes, two-byte
 * big-endian length, content, CRC-8 byte and 0xDD, so n content bytes make 8+n bytes. buildFrame
 * writes frames with a rolling sequence kept in the static frameSeq. parseFrames decodes a whole
 * array, and parseBufferedFrames decodes a ByteBuffer being filled in write mode and keeps any
 * unfinished tail for the next call. Neither parser checks the CRC. buildQrCommand makes a
 * plain-text command encoded as GB2312.
 */
package com.pelrotor.ctprinter.ctpl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class FrameUtil{

    public static final Charset GB2312_CHARSET = Charset.forName("GB2312");
    /**
     * Last sequence number used; buildFrame increments before use, so numbers run 1 to 126, then
     * 0, then 1 again.
     */
    public static byte frameSeq = 0;

    /*
     * Parses complete 0xDD-delimited frames from the buffer. An incomplete trailing
     * frame is compacted to the front of the buffer for the next read.
     */
    public static ArrayList<DeviceResp> parseBufferedFrames(ByteBuffer bb){
        DeviceResp frame;
        ArrayList<DeviceResp> frames = null;
        ((Buffer) bb).flip();
        ((Buffer) bb).mark();
        // bb must arrive in write mode; after flip the limit is the byte count, all of it is
        // copied out, and the mark at 0 tracks where unconsumed data begins.
        int bb_limit = bb.limit();

        int size = Math.min(bb_limit, bb.capacity());
        byte[] readBuffer = new byte[size];
        bb.get(readBuffer);
        int lastTail = -1;
        int parsedPos = 0;
        int lastPos = size -1;

        while(parsedPos < size){
            if(readBuffer[parsedPos] == (byte) 0xDD){
                int lenPos = parsedPos +1;
                if(lenPos > lastPos) break;
                byte frmId = readBuffer[lenPos];

                int funScope = parsedPos +2;
                if(funScope > lastPos) break;
                byte messageScope = (byte) (readBuffer[funScope] & 0xff);

                int funOperate = parsedPos +3;
                if(funOperate > lastPos) break;
                byte messageOperate = (byte) (readBuffer[funOperate] & 0xff);

                int size00 = parsedPos +4;
                if(size00 > lastPos) break;
                int size01 = parsedPos +5;
                if(size01 > lastPos) break;
                int messageLength = ((readBuffer[size00] & 0xff) << 8) + (readBuffer[size01] & 0xff);

                // Content, CRC and tail must fit after the length bytes; e.g. a marker at 0 with
                // length 3 needs lastPos at least 10 (content 6-8, CRC 9, tail 10).
                if(2 + messageLength > lastPos - size01) break;

                int crcPos = parsedPos +5 + messageLength +1;
                byte[] content = Arrays.copyOfRange(readBuffer, parsedPos +5 +1, parsedPos +5 +1 + messageLength);
                byte crc8 = readBuffer[crcPos];
                int tailPos = crcPos + 1;
                // lastTail is set for every candidate whose length fits, whether or not its
                // closing byte is 0xDD.
                lastTail = tailPos;
                if(readBuffer[tailPos] == (byte) 0xDD){
                    int nextPos = crcPos + 2;
                    // The mark moves just past each accepted frame so that reset returns to the
                    // first unconsumed byte; a frame ending on the last byte leaves it in place.
                    if(nextPos <= lastPos){
                        ((Buffer) bb).position(nextPos);
                        ((Buffer) bb).mark();
                    }
                    if(null == frames) frames = new ArrayList<>();
                    frame = new DeviceResp();
                    frame.serialNum = frmId;
                    frame.funcScope = messageScope;
                    frame.funcOperate = messageOperate;
                    frame.contentSize = messageLength;
                    frame.content = content;
                    frame.crc = crc8;
                    frames.add(frame);
                    parsedPos = tailPos;
                }
            }
            // Non-marker bytes and rejected candidates advance one byte, so scanning
            // resynchronises on the next 0xDD.
            parsedPos++;
        }

        // No candidate keeps all bytes and resumes writing at the old limit; a candidate ending on
        // the last byte empties the buffer; otherwise compact moves the rest to the front, e.g. 20
        // bytes with a 10-byte frame first keep bytes 10-19 as 0-9 with position 10.
        if(-1 == lastTail){
            ((Buffer) bb).position(bb_limit);
        }else if(lastPos == lastTail){
            ((Buffer) bb).position(0);
        }else{
            ((Buffer) bb).reset();
            ((Buffer) bb).limit(bb_limit);
            bb.compact();
            return frames;
        }
        ((Buffer) bb).limit(bb.capacity());
        ((Buffer) bb).mark();
        // frames stays null when nothing was decoded, unlike parseFrames, which returns an empty
        // list.
        return frames;
    }

    public static ArrayList parseFrames(byte[] buffer){
        DeviceResp frame;
        ArrayList<DeviceResp> frames = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if(null == buffer || buffer.length == 0) return frames;

        int parsedPos = 0;
        int lastPos = buffer.length -1;

        while(parsedPos < buffer.length){
            if(buffer[parsedPos] != (byte) 0xDD){
                parsedPos++;
                continue;
            }
            int lenPos = parsedPos +1;
            if(lenPos > lastPos) break;
            byte frmId = buffer[lenPos];

            int funScope = parsedPos +2;
            if(funScope > lastPos) break;
            byte messageScope = (byte) (buffer[funScope] & 0xff);

            int funOperate = parsedPos +3;
            if(funOperate > lastPos) break;
            byte messageOperate = (byte) (buffer[funOperate] & 0xff);

            int size00 = parsedPos +4;
            if(size00 > lastPos) break;
            int size01 = parsedPos +5;
            if(size01 > lastPos) break;
            int dataSize = ((buffer[size00] & 0xff) << 8) + (buffer[size01] & 0xff);

            // A truncated candidate ends the whole scan, so any frames after it are not returned.
            if(2 + dataSize > lastPos - size01) break;

            int crcPos = parsedPos +5 + dataSize +1;
            byte[] content = Arrays.copyOfRange(buffer, parsedPos +5 +1, parsedPos +5 +1 + dataSize);
            byte crc8 = buffer[crcPos];

            int tailPos = crcPos + 1;
            // A wrong closing byte means the 0xDD was not a frame start; scanning resumes one byte
            // later so a real frame is not skipped.
            if(buffer[tailPos] != (byte) 0xDD) parsedPos++;
            else{
                parsedPos = crcPos + 2;
                frame = new DeviceResp();
                frame.serialNum = frmId;
                frame.funcScope = messageScope;
                frame.funcOperate = messageOperate;
                frame.contentSize = dataSize;
                frame.content = content;
                frame.crc = crc8;
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * Builds the text from the prefix, a position header from CommandBuilder, sizeUnit, a fixed 4,
     * errLevel and a fixed 0, then finishQr adds the data, a closing quote and CRLF; characters
     * GB2312 cannot encode become the charset's replacement bytes.
     */
    public static byte[] buildQrCommand(int xPos, int yPos, String sizeUnit, String errLevel, String qrCode ) {
        final String QR_CMD_PREFIX = "QRCODE ";
        String command = CommandBuilder.finishQr(CommandBuilder.appendQrHeader( xPos, yPos, QR_CMD_PREFIX, "," ,"," )
        .append(sizeUnit).append(",4,").append(errLevel).append(",0,\""),
        qrCode,"\"\r\n");
        return command.getBytes(GB2312_CHARSET);
    }

    /**
     * cmdCode needs at least two bytes, and a null or empty pv0Content makes the minimal 8-byte
     * frame.
     */
    public static byte[] buildFrame(byte[] cmdCode, byte[] pv0Content, boolean zeroLength){
        frameSeq++;
        if(frameSeq >= 0x7f) frameSeq = 0;
        final byte sno = frameSeq;
        int slen = 0;
        if(null != pv0Content) slen = pv0Content.length;
        byte[] frame = new byte[1 +5 +slen +1 +1];
        frame[0] = (byte) 0xDD;
        frame[1] = sno;
        frame[2] = cmdCode[0];
        frame[3] = cmdCode[1];
        // With zeroLength the length field is zero, but the content is still copied below.
        if(zeroLength){ frame[4] = 0x00; frame[5] = 0x00; }
        else if(null != pv0Content && pv0Content.length > 0){
            frame[4] = (byte)(pv0Content.length >> 8);
            frame[5] = (byte)(pv0Content.length & 0xff);
        }

        if(null != pv0Content && pv0Content.length > 0)  System.arraycopy(pv0Content, 0, frame, 6,pv0Content.length);

        // CRC-8 (polynomial 0x07) over everything between the leading marker and the checksum
        int ckPos = frame.length -2;
        // Covers sequence, command, length and content; e.g. 3 content bytes give an 11-byte
        // frame, ckPos 9, and CRC over indices 1 to 8.
        byte[] crcSum = Arrays.copyOfRange(frame, 1, ckPos);
        byte CRC8Check = 0;

        for(int i = 0; i < crcSum.length; i++){
            byte extract = crcSum[i];
            CRC8Check ^= extract;

            for(int j = 0; j < 8; j++){
                // MSB-first with start value 0 and no final XOR; the shift widens to int and the
                // byte cast drops bits beyond the low 8.
                int temp = CRC8Check << 1;
                if( (CRC8Check & 0x80) == 0x80 ) temp ^= 0x07;
                CRC8Check = (byte)temp;
            }
        }

        frame[ckPos] = CRC8Check;
        frame[frame.length -1] = (byte) 0xDD;
        return frame;
    }

}
