package com.pelrotor.ctprinter.ctpl;

/**
 * Text command pieces: a command name with its position, and the quoted data that closes it.
 */
abstract class CommandBuilder {
    /**
     * Gives prefix, x, separator, y and the separator after it, e.g. "QRCODE 10,20,".
     */
    public static StringBuilder appendQrHeader(int xPos, int yPos, String prefix, String xSeparator, String ySeparator) {
        return new StringBuilder(prefix).append(xPos).append(xSeparator).append(yPos).append(ySeparator);
    }

    public static String finishQr(StringBuilder command, String data, String suffix) {
        return command.append(data).append(suffix).toString();
    }
}
