/*
 * An empty package-private class with only a no-argument constructor.
 */
package com.pelrotor.ctprinter.ctpl;

final class CTPLHelper {
    public CTPLHelper() {
    }
}
