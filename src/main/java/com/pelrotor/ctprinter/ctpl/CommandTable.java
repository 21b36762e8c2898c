package com.pelrotor.ctprinter.ctpl;

import android.util.SparseArray;

import java.util.AbstractMap;

/**
 * Field tables map a key byte to an entry. The summing loops below cast each entry to SimpleEntry
 * with an Integer value.
 */
abstract class CommandTable {
    public static final SparseArray deviceInfoItems = new SparseArray();
    public static final byte[] deviceInfoKeys;
    public static final int deviceInfoTotal;
    public static final SparseArray settingItems = new SparseArray();
    public static final byte[] settingKeys;
    public static final int settingTotal;
    public static final SparseArray statusItems = new SparseArray();
    public static final byte[] statusKeys;
    public static final int statusTotal;
    public static final byte[][] printCommands = {new byte[]{5, 36}, new byte[]{5, 34}, new byte[]{5, 3}, new byte[]{5, 2}, new byte[]{1, 1}, new byte[]{1, 22}, new byte[]{5, 42}, new byte[]{1, -1}, new byte[]{1, 9}, new byte[]{1, 16}, new byte[]{1, 17}, new byte[]{1, 20}, new byte[]{1, 5}, new byte[]{1, 6}, new byte[]{1, 8}, new byte[]{1, 18}, new byte[]{1, 19}, new byte[]{5, 41}, new byte[]{5, 32}, new byte[]{1, 21}};
    public static final byte[][] statusCommands = {new byte[]{6, 2}, new byte[]{4, 2}, new byte[]{5, 53}, new byte[]{5, 17}, new byte[]{5, 7}, new byte[]{5, 2}, new byte[]{5, 3}, new byte[]{5, 18}, new byte[]{5, 51}, new byte[]{5, 6}, new byte[]{5, 52}, new byte[]{6, 3}, new byte[]{6, 4}, new byte[]{5, 4}, new byte[]{6, 8}};
    public static final byte[][] queryCommands = {new byte[]{5, 52}, new byte[]{5, 17}, new byte[]{5, 7}, new byte[]{5, 18}, new byte[]{5, 49}};
    public static final String[] defaultPasswords = {"0000", "1234"};

    static {
        deviceInfoKeys = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        statusKeys = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        settingKeys = new byte[]{1, 2, 3, 4, 5};
        androidx.collection.a.o("Model", 16, deviceInfoItems, deviceInfoKeys[0]);
        androidx.collection.a.o("Dpi", 1, deviceInfoItems, deviceInfoKeys[1]);
        androidx.collection.a.o("SupportCompress", 1, deviceInfoItems, deviceInfoKeys[2]);
        androidx.collection.a.o("TwoColor", 1, deviceInfoItems, deviceInfoKeys[3]);
        androidx.collection.a.o("DeviceCutter", 1, deviceInfoItems, deviceInfoKeys[4]);
        androidx.collection.a.o("SupportCarbonDetection", 1, deviceInfoItems, deviceInfoKeys[5]);
        androidx.collection.a.o("DevicePrintMaxWidthMM", 1, deviceInfoItems, deviceInfoKeys[6]);
        androidx.collection.a.o("DevicePrintMaxHeightMM", 2, deviceInfoItems, deviceInfoKeys[7]);
        androidx.collection.a.o("PrintAlignment", 1, deviceInfoItems, deviceInfoKeys[8]);
        androidx.collection.a.o("FunctionStatus", 4, statusItems, statusKeys[0]);
        androidx.collection.a.o("PaperType", 1, statusItems, statusKeys[1]);
        androidx.collection.a.o("GapHeightMM", 1, statusItems, statusKeys[2]);
        androidx.collection.a.o("FeedOffsetMM", 1, statusItems, statusKeys[3]);
        androidx.collection.a.o("Density", 1, statusItems, statusKeys[4]);
        androidx.collection.a.o("Speed", 2, statusItems, statusKeys[5]);
        androidx.collection.a.o("Direction", 1, statusItems, statusKeys[6]);
        androidx.collection.a.o("PrintOffsetYMM", 1, statusItems, statusKeys[7]);
        androidx.collection.a.o("PrintOffsetXMM", 1, statusItems, statusKeys[8]);
        androidx.collection.a.o("CalibrationMM", 1, statusItems, statusKeys[9]);
        androidx.collection.a.o("AutoShutdownMinute", 1, statusItems, statusKeys[10]);
        androidx.collection.a.o("MemoryBufferIdle", 4, statusItems, statusKeys[11]);
        androidx.collection.a.o("PrintMode", 1, settingItems, settingKeys[0]);
        // Put directly as a name and byte length; 48 and 6 count toward settingTotal.
        settingItems.put(settingKeys[1], new AbstractMap.SimpleEntry("SerialNumber", 48));
        androidx.collection.a.o("FirmwareVersion", 16, settingItems, settingKeys[2]);
        settingItems.put(settingKeys[3], new AbstractMap.SimpleEntry("HardwareVersion", 6));
        androidx.collection.a.o("Battery", 1, settingItems, settingKeys[4]);
        // Each total is the sum of the field lengths of its table
        int i = 0;
        int deviceTotal = 0;
        while (true) {
            if (i >= deviceInfoItems.size()) {
                break;
            }
            deviceTotal += ((Integer) ((AbstractMap.SimpleEntry) deviceInfoItems.get(deviceInfoKeys[i])).getValue()).intValue();
            i++;
        }
        deviceInfoTotal = deviceTotal;
        int i2 = 0;
        int statusSum = 0;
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
