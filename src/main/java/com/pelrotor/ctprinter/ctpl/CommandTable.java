/*
 * Holds static lookup tables for the printer protocol. Two-byte command identifiers are grouped
 * into print, status and query arrays. Three field layouts (device info, status and settings) each
 * map a one-byte key to a field name and a byte length. The static block fills the layouts in key
 * order, then sums the lengths into deviceInfoTotal, statusTotal and settingTotal, the byte count
 * each layout covers. Callers pick commands by array position, as CTPL does when handing an entry
 * to FrameUtil.buildFrame, so reordering an array changes which command they send.
 */
package com.pelrotor.ctprinter.ctpl;

import android.util.SparseArray;

import java.util.AbstractMap;

abstract class CommandTable {
    /**
     * Maps each key to a SimpleEntry of field name and length in bytes. The types are raw, so
     * readers must cast the value to Integer.
     */
    public static final SparseArray deviceInfoItems = new SparseArray();
    /**
     * Lists the keys in field order. The summing loop indexes this array by position up to the
     * map's size, so it must list every key put into deviceInfoItems.
     */
    public static final byte[] deviceInfoKeys;
    public static final int deviceInfoTotal;
    public static final SparseArray settingItems = new SparseArray();
    public static final byte[] settingKeys;
    public static final int settingTotal;
    public static final SparseArray statusItems = new SparseArray();
    public static final byte[] statusKeys;
    public static final int statusTotal;
    /**
     * Each entry is a two-byte command identifier. CTPL.sendStatusRequest uses printCommands[4],
     * which is {1, 1}.
     */
    public static final byte[][] printCommands = {new byte[]{5, 36}, new byte[]{5, 34}, new byte[]{5, 3}, new byte[]{5, 2}, new byte[]{1, 1}, new byte[]{1, 22}, new byte[]{5, 42}, new byte[]{1, -1}, new byte[]{1, 9}, new byte[]{1, 16}, new byte[]{1, 17}, new byte[]{1, 20}, new byte[]{1, 5}, new byte[]{1, 6}, new byte[]{1, 8}, new byte[]{1, 18}, new byte[]{1, 19}, new byte[]{5, 41}, new byte[]{5, 32}, new byte[]{1, 21}};
    /**
     * CTPL.sendModelRequest sends statusCommands[1], which is {4, 2}.
     */
    public static final byte[][] statusCommands = {new byte[]{6, 2}, new byte[]{4, 2}, new byte[]{5, 53}, new byte[]{5, 17}, new byte[]{5, 7}, new byte[]{5, 2}, new byte[]{5, 3}, new byte[]{5, 18}, new byte[]{5, 51}, new byte[]{5, 6}, new byte[]{5, 52}, new byte[]{6, 3}, new byte[]{6, 4}, new byte[]{5, 4}, new byte[]{6, 8}};
    /**
     * CTPL.setPrintMode frames queryCommands[0], {5, 52}, with its one-byte mode; the same pair
     * also appears as statusCommands[10].
     */
    public static final byte[][] queryCommands = {new byte[]{5, 52}, new byte[]{5, 17}, new byte[]{5, 7}, new byte[]{5, 18}, new byte[]{5, 49}};
    public static final String[] defaultPasswords = {"0000", "1234"};

    static {
        deviceInfoKeys = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        statusKeys = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        settingKeys = new byte[]{1, 2, 3, 4, 5};
        // Model takes 16 bytes; every other device info field is one byte except
        // DevicePrintMaxHeightMM, which takes two.
        deviceInfoItems.put(deviceInfoKeys[0], new AbstractMap.SimpleEntry("Model", 16));
        deviceInfoItems.put(deviceInfoKeys[1], new AbstractMap.SimpleEntry("Dpi", 1));
        deviceInfoItems.put(deviceInfoKeys[2], new AbstractMap.SimpleEntry("SupportCompress", 1));
        deviceInfoItems.put(deviceInfoKeys[3], new AbstractMap.SimpleEntry("TwoColor", 1));
        deviceInfoItems.put(deviceInfoKeys[4], new AbstractMap.SimpleEntry("DeviceCutter", 1));
        deviceInfoItems.put(deviceInfoKeys[5], new AbstractMap.SimpleEntry("SupportCarbonDetection", 1));
        deviceInfoItems.put(deviceInfoKeys[6], new AbstractMap.SimpleEntry("DevicePrintMaxWidthMM", 1));
        deviceInfoItems.put(deviceInfoKeys[7], new AbstractMap.SimpleEntry("DevicePrintMaxHeightMM", 2));
        deviceInfoItems.put(deviceInfoKeys[8], new AbstractMap.SimpleEntry("PrintAlignment", 1));
        // FunctionStatus and MemoryBufferIdle take four bytes each and Speed takes two; the rest
        // are one byte.
        statusItems.put(statusKeys[0], new AbstractMap.SimpleEntry("FunctionStatus", 4));
        statusItems.put(statusKeys[1], new AbstractMap.SimpleEntry("PaperType", 1));
        statusItems.put(statusKeys[2], new AbstractMap.SimpleEntry("GapHeightMM", 1));
        statusItems.put(statusKeys[3], new AbstractMap.SimpleEntry("FeedOffsetMM", 1));
        statusItems.put(statusKeys[4], new AbstractMap.SimpleEntry("Density", 1));
        statusItems.put(statusKeys[5], new AbstractMap.SimpleEntry("Speed", 2));
        statusItems.put(statusKeys[6], new AbstractMap.SimpleEntry("Direction", 1));
        statusItems.put(statusKeys[7], new AbstractMap.SimpleEntry("PrintOffsetYMM", 1));
        statusItems.put(statusKeys[8], new AbstractMap.SimpleEntry("PrintOffsetXMM", 1));
        statusItems.put(statusKeys[9], new AbstractMap.SimpleEntry("CalibrationMM", 1));
        statusItems.put(statusKeys[10], new AbstractMap.SimpleEntry("AutoShutdownMinute", 1));
        statusItems.put(statusKeys[11], new AbstractMap.SimpleEntry("MemoryBufferIdle", 4));
        // SerialNumber, at 48 bytes, is the largest field in any of the three layouts.
        settingItems.put(settingKeys[0], new AbstractMap.SimpleEntry("PrintMode", 1));
        settingItems.put(settingKeys[1], new AbstractMap.SimpleEntry("SerialNumber", 48));
        settingItems.put(settingKeys[2], new AbstractMap.SimpleEntry("FirmwareVersion", 16));
        settingItems.put(settingKeys[3], new AbstractMap.SimpleEntry("HardwareVersion", 6));
        settingItems.put(settingKeys[4], new AbstractMap.SimpleEntry("Battery", 1));
        // Each total is the sum of the field lengths of its table
        int i = 0;
        int deviceTotal = 0;
        // Sums the lengths: 16+1+1+1+1+1+1+2+1 gives deviceInfoTotal = 25.
        while (true) {
            if (i >= deviceInfoItems.size()) {
                break;
            }
            // The unboxing cast works only because every length above was autoboxed as an Integer.
            deviceTotal += ((Integer) ((AbstractMap.SimpleEntry) deviceInfoItems.get(deviceInfoKeys[i])).getValue()).intValue();
            i++;
        }
        deviceInfoTotal = deviceTotal;
        int i2 = 0;
        int statusSum = 0;
        // Sums the lengths: 4+1+1+1+1+2+1+1+1+1+1+4 gives statusTotal = 19.
        while (true) {
            if (i2 >= statusItems.size()) {
                break;
            }
            statusSum += ((Integer) ((AbstractMap.SimpleEntry) statusItems.get(statusKeys[i2])).getValue()).intValue();
            i2++;
        }
        statusTotal = statusSum;
        int i3 = 0;
        int settingSum = 0;
        // Sums the lengths: 1+48+16+6+1 gives settingTotal = 72.
        while (true) {
            if (i3 >= settingItems.size()) {
                break;
            }
            settingSum += ((Integer) ((AbstractMap.SimpleEntry) settingItems.get(settingKeys[i3])).getValue()).intValue();
            i3++;
        }
        settingTotal = settingSum;
    }
}
