/*
 * Holds one decoded frame as FrameUtil's parsers fill it: the sequence byte, two function bytes,
 * the declared length, the content and the checksum byte exactly as received, with no check of the
 * crc. toString shows the bytes in hex for logging.
 */
package com.pelrotor.ctprinter.ctpl;

final class DeviceResp{
    public byte serialNum;
    public byte funcScope;
    public byte funcOperate;
    /**
     * Read from a two-byte big-endian field, so 0 to 65535, and equal to content.length as the
     * parsers set it.
     */
    public int contentSize;
    public byte[] content;
    public byte crc;

    public DeviceResp(){}

    @Override
    public final String toString(){
        final StringBuilder sb = new StringBuilder("DeviceResp{");
        sb.append("serialNum=");
        sb.append(serialNum);
        sb.append(", funcScope= 0x");sb.append(String.format("%02x ", funcScope));
        sb.append(", funcOperate= 0x");sb.append(String.format("%02x ", funcOperate));
        sb.append(", contentSize=");
        sb.append(contentSize);
        sb.append(", content=");
        sb.append(HexUtil.toHex(content));
        sb.append(", crc=");
        sb.append(String.format("%02x ", crc));
        sb.append('}');
        return sb.toString();
    }

}
