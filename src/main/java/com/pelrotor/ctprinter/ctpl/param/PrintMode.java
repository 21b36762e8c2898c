package com.pelrotor.ctprinter.ctpl.param;

/**
 * The paper handling modes; getValue() is the mode byte that setPrintMode sends and that the
 * printer reports back as PrintMode.
 */
public enum PrintMode {
    LABEL_GAP(0),
    RECEIPT_CONTINUOUS(1),
    LABEL_CONTINUOUS(2),
    LABEL_BLACKMARK(3);

    private final int value;

    PrintMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
