package com.pelrotor.ctprinter.ctpl;

/**
 * Hex dumps for the log; each byte prints as two lowercase digits, with no separator.
 */
final class HexUtil {
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
