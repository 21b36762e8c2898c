/*
 * Runs on the given looper and turns connector messages into callback calls, acting on the
 * Connector singleton. Kinds 0, 1 and 3 drive the connect state: a finished bond reconnects, a
 * failed bond becomes 518, status 2 reconnects the retry device, and any other status ends the
 * attempt. Kinds 256 to 258 start the periodic SPP/USB response reader and report the connect.
 * Kind 4096 decodes printer frames by scope and operation into one string map for onResponse, and
 * kinds 5 to 7 disconnect.
 */
package com.pelrotor.ctprinter.ctpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

class ResponseHandler extends Handler {


    public ResponseHandler(Looper looper) {
        super(looper);
    }

    /**
     * Cuts text at its first NUL character: "AB\0\0" gives "AB", and text without a NUL is
     * returned unchanged.
     */
    private static String untilNul(String text) {
        int end = text.indexOf(0);
        return end < 0 ? text : text.substring(0, end);
    }

    /**
     * Handles connection results and device responses; responses are passed on as key/value pairs.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {

        // Every branch acts on the shared connector, not on state held by the handler.
        final Connector connector = Connector.SingletonHolder.instance;
        switch (msg.what) {
            case 0: {
                // bonding finished: connect the bonded device
                if (connector.bondingDevice == null) {
                    return;
                }
                // Clearing pending lets connect's pending checks pass. Because the bond now
                // exists, connect takes the direct ConnectTask route and clears bondingDevice
                // itself.
                connector.bondingDevice.pending = false;
                connector.connect(connector.bondingDevice);
                break;
            }


            case 1:
                // a refused USB permission, a missing Bluetooth permission or used-up pins end the
                // pending connect like a failed bond; with none pending nothing is reported
                if (connector.bondingDevice == null && connector.connectingDevice == null && connector.retryDevice == null) {
                    return;
                }
                // Forcing arg2 to 1 and falling through makes case 3 take the failed-bond branch.
                msg.arg2 = 1;
            case 3: {
                int port = msg.arg1;
                final int errCode = msg.arg2;
                if (errCode == 1) {
                    // bonding failed
                    Device device = connector.bondingDevice;
                    // arg1 is replaced by the bonding device's port when one is set. For example,
                    // a lost SPP bond clears all three devices and calls onResult with the SPP
                    // ordinal and 518, even when arg1 held another port.
                    if (device != null && device.port != null) {
                        port = device.port.ordinal();
                    }
                    connector.bondingDevice = null;
                    connector.retryDevice = null;
                    connector.connectingDevice = null;
                    RespCallback callback = connector.callback;
                    if (callback != null) {
                        callback.onResult(port, 518);
                    }
                    return;
                }
                // Any other code is final: every pending device is dropped and the code is passed
                // on. With no callback, the fields are left as they are.
                if (errCode != 2) {
                    if (connector.callback == null) {
                        return;
                    }
                    connector.connectingDevice = null;
                    connector.retryDevice = null;
                    connector.bondingDevice = null;
                    connector.callback.onResult(port, errCode);
                    return;
                }
                // retry the connection
                if (connector.retryDevice != null) {
                    // Clearing pending lets connect accept the device. connect copies it,
                    // including the already lowered retryCount, and clears retryDevice; a null
                    // retryDevice makes connect report code 1 on UNKNOW.
                    connector.retryDevice.pending = false;
                }
                connector.connect(connector.retryDevice);
                break;
            }


            case 256:
            case 257:
            case 258: {

                // The reader runs on the connector's executor every 200 ms until disconnect shuts
                // the pool down. It is scheduled before the callback check, and each message of
                // these kinds schedules one more reader. The executor must exist; connect creates
                // it before any connect task runs.
                connector.executor.scheduleWithFixedDelay(new SppUsbResponseReader(), 0L, 200L, TimeUnit.MILLISECONDS);

                if (connector.callback == null) {
                    return;
                }
                // connectedDevice must be set here; for BLE, GattCallback sets it before posting
                // 256.
                connector.callback.onResult(connector.connectedDevice.port.ordinal(), msg.what);
                break;
            }


            case 4096: {

                final ArrayList responses = (ArrayList) msg.obj;
                if (responses == null) {
                    return;
                }
                // Collects the keys of every packet in the batch; a later packet replaces an
                // earlier value for the same key.
                final LinkedHashMap<String, String> response = new LinkedHashMap<>();
                int otaPackage = -1;
                byte otaResult = -1;
                boolean burnFinished = false;

                for (int i = 0; i < responses.size(); i++) {
                    final DeviceResp pack = (DeviceResp) responses.get(i);
                    if (pack == null) {
                        continue;
                    }
                    if (pack.funcScope == 2) {
                        // OTA responses
                        if (pack.content == null || pack.content.length != pack.contentSize) {
                            continue;
                        }
                        if (pack.funcOperate == -126 && pack.contentSize == 2) {
                            // The package value is big-endian: content {0x01, 0x00} gives 256.
                            otaPackage = ((pack.content[0] & 0xFF) << 8) + (pack.content[1] & 0xFF);
                            continue;
                        }
                        if (pack.funcOperate == -125 && pack.contentSize == 1) {
                            // A nonzero byte for -125 is not treated as a finished burn. It falls
                            // through to the general parsing, which has no case for scope 2, so it
                            // adds nothing.
                            if (pack.content[0] == 0x00) {
                                burnFinished = true;
                                continue;
                            }
                        } else if (pack.funcOperate == -124 && pack.contentSize == 1) {
                            otaResult = pack.content[0];
                            continue;
                        }
                    }
                    final LinkedHashMap<String, String> parse = new LinkedHashMap<>();
                    final byte[] content = pack.content;
                    if (content != null && content.length == pack.contentSize) {
                        final int size = pack.contentSize;
                        if (pack.funcScope == 1) {
                            // printer status
                            if (pack.funcOperate == -127) {
                                // Bits of content[0]: 0 sets the cover Open, 2 clears PaperReady,
                                // 4 sets DevicePause, 5 clears DeviceIdle, and 7 sets
                                // DeviceOverHeat. For example, 0x05 gives DeviceCover Open,
                                // PaperReady false, DevicePause false, DeviceIdle true and
                                // DeviceOverHeat false.
                                if (size == 1) {
                                    parse.put("DeviceCover", (content[0] & 1) == 1 ? "Open" : "Close");
                                    parse.put("PaperReady", (content[0] & 4) == 4 ? "false" : "true");
                                    parse.put("DevicePause", (content[0] & 0x10) == 16 ? "true" : "false");
                                    parse.put("DeviceIdle", (content[0] & 0x20) == 32 ? "false" : "true");
                                    parse.put("DeviceOverHeat", (content[0] & 0x80) == 128 ? "true" : "false");
                                } else if (size == 6) {
                                    parse.put("DeviceCover", (content[0] & 1) == 1 ? "Open" : "Close");
                                    parse.put("PaperReady", (content[0] & 4) == 4 ? "false" : "true");
                                    parse.put("DevicePause", (content[0] & 0x10) == 16 ? "true" : "false");
                                    parse.put("DeviceIdle", (content[0] & 0x20) == 32 ? "false" : "true");
                                    parse.put("DeviceOverHeat", (content[0] & 0x80) == 128 ? "true" : "false");
                                    // PrintSerial is the big-endian value of bytes 4 and 5 minus
                                    // 32768, so it is kept only when the top bit is set: {0x80,
                                    // 0x05} gives 5, while {0x00, 0x05} is negative and adds no
                                    // key.
                                    int printSerial = ((content[4] & 0xff) << 8) + (content[5] & 0xff) - 32768;
                                    if (printSerial >= 0) {
                                        parse.put("PrintSerial", "" + printSerial);
                                    }
                                }
                            }
                        } else if (pack.funcScope == 4) {
                            if (pack.funcOperate == -126 && size == 48) {
                                // The 48 bytes are decoded with the platform charset and cut at
                                // the first NUL.
                                String model = new String(content);
                                parse.put("Model", untilNul(model));
                            }
                        } else if (pack.funcScope == 5) {
                            // single settings
                            switch (pack.funcOperate) {
                                case -127:
                                    if (size == 1) {
                                        // Only modes 1 and 2 are named; other values add no key.
                                        int mode = content[0] & 0xff;
                                        if (mode == 1) {
                                            parse.put("CommandMode", "Label");
                                        } else if (mode == 2) {
                                            parse.put("CommandMode", "Receipt");
                                        }
                                    }
                                    break;
                                case -126:
                                    if (size == 1) {
                                        parse.put("Density", "" + (content[0] & 0xff));
                                    }
                                    break;
                                case -125:
                                    if (size == 2) {
                                        // Big-endian: {0x00, 0x64} gives "100".
                                        parse.put("Speed", "" + (((content[0] & 0xff) << 8) + (content[1] & 0xff)));
                                    }
                                    break;
                                case -124:
                                    if (size == 48) {
                                        // Decoded as GB2312, then cut to the NUL-trimmed length
                                        // clamped to 1 to 16. "V1.2" followed by NULs gives
                                        // "V1.2", text with no NUL in its first 16 characters
                                        // gives those 16, and a leading NUL still keeps one
                                        // character. Any exception leaves the key out.
                                        String version = new String(content, FrameUtil.GB2312_CHARSET);
                                        try {
                                            parse.put("BinaryVersion",
                                                    version.substring(0, Math.max(1, Math.min(16, untilNul(version).length()))));
                                        } catch (Exception ex) {
                                        }
                                    }
                                    break;
                                case -122:
                                    if (size == 1) {
                                        parse.put("Battery", "" + (content[0] & 0xff));
                                    }
                                    break;
                                case -121:
                                    if (size == 1) {
                                        parse.put("MemoryPrint", (content[0] & 0xff) != 0 ? "On" : "Off");
                                    }
                                    break;
                                case -120:
                                    if (size == 1) {
                                        parse.put("SmartVelocity", (content[0] & 0xff) != 0 ? "On" : "Off");
                                    }
                                    break;
                                case -111:
                                    if (size == 1) {
                                        int type = content[0] & 0xff;
                                        if (type == 0) {
                                            parse.put("PaperType", "Label");
                                        } else if (type == 1) {
                                            parse.put("PaperType", "Receipt");
                                        } else if (type == 2) {
                                            parse.put("PaperType", "BlackMark");
                                        }
                                    }
                                    break;
                                case -110:
                                    if (size == 1) {
                                        parse.put("AutoShutdownMinute", "" + (content[0] & 0xff));
                                    }
                                    break;
                                case -106:
                                    if (size == 2) {
                                        parse.put("MemoryIdle", "" + (((content[0] & 0xff) << 8) + (content[1] & 0xff)));
                                    }
                                    break;
                                case -105:
                                    if (size == 3) {
                                        // content[0] is the volume, and bytes 1 and 2 form a
                                        // big-endian interval: {3, 0x01, 0xF4} gives BeepVol 3 and
                                        // BeepInterval 500.
                                        int interval = ((content[1] & 0xff) << 8) + (content[2] & 0xff);
                                        parse.put("BeepVol", "" + (content[0] & 0xff));
                                        parse.put("BeepInterval", "" + interval);
                                    }
                                    break;
                                case -103:
                                    if (size == 2) {
                                        parse.put("CloseOffset", "" + (((content[0] & 0xff) << 8) + (content[1] & 0xff)));
                                    }
                                    break;
                                case -95:
                                    if (size == 1) {
                                        int direction = content[0] & 0xff;
                                        // A direction of 0 is reported as "0" and 1 as "180";
                                        // other values add no key.
                                        if (direction == 0) {
                                            parse.put("PrintDirection", "" + direction);
                                        } else if (direction == 1) {
                                            parse.put("PrintDirection", "180");
                                        }
                                    }
                                    break;
                                case -79:
                                    if (size == 1) {
                                        parse.put("ResetFirmware", String.valueOf((content[0] & 0xff) == 1));
                                    }
                                    break;
                                case -91:
                                    if (size == 1) {
                                        int dpi = content[0] & 0xff;
                                        if (dpi == 0) {
                                            parse.put("Dpi", "203");
                                        } else if (dpi == 1) {
                                            parse.put("Dpi", "300");
                                        }
                                    }
                                    break;
                                case -90:
                                    if (size == 1) {
                                        int alignment = content[0] & 0xff;
                                        if (alignment == 0) {
                                            parse.put("PrintAlignment", "Left");
                                        } else if (alignment == 1) {
                                            parse.put("PrintAlignment", "Center");
                                        } else if (alignment == 2) {
                                            parse.put("PrintAlignment", "Right");
                                        }
                                    }
                                    break;
                                case -89:
                                    if (size == 1) {
                                        int method = content[0] & 0xff;
                                        if (method == 0) {
                                            parse.put("PrintMethod", "Thermal");
                                        } else if (method == 1) {
                                            parse.put("PrintMethod", "Carbon");
                                        }
                                    }
                                    break;
                                case -77:
                                    if (size >= 1) {
                                        // Here the whole content is decoded with the platform
                                        // charset, NUL bytes included, unlike the trimmed six-byte
                                        // field in the batch settings.
                                        parse.put("HardwareVersion", new String(content));
                                    }
                                    break;
                                case -76:
                                    if (size >= 1) {
                                        // The signed byte is compared directly, so only 0 to 3
                                        // produce a key.
                                        byte mode = content[0];
                                        if (mode == 0) {
                                            parse.put("PrintMode", "Label-Gap");
                                        } else if (mode == 1) {
                                            parse.put("PrintMode", "Recepit-Continuous");
                                        } else if (mode == 2) {
                                            parse.put("PrintMode", "Label-Continuous");
                                        } else if (mode == 3) {
                                            parse.put("PrintMode", "Label-BlackMark");
                                        }
                                    }
                                    break;
                                case -75:
                                    if (size == 1) {
                                        // Any nonzero byte counts as true here, whereas
                                        // ResetFirmware needs exactly 1.
                                        parse.put("SupportCompress", String.valueOf(content[0] != 0));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (pack.funcScope == 6 && size >= 3) {
                            // batch query: content[0] and content[1] are the first and last item code
                            final byte first = content[0];
                            final byte last = content[1];
                            if (pack.funcOperate == -126) {
                                int start = 0;
                                int end = 0;
                                // Finds the indexes of the first and last codes in deviceInfoKeys.
                                // A code that is not found leaves its index at 0, and since start
                                // must be below end, the first code has to sit earlier in the
                                // table.
                                for (int k = 0; k < CommandTable.deviceInfoKeys.length; k++) {
                                    byte code = CommandTable.deviceInfoKeys[k];
                                    if (first == code) {
                                        start = k;
                                    } else if (last == code) {
                                        end = k;
                                    }
                                }
                                // The content must carry the whole table: two code bytes plus
                                // deviceInfoTotal item bytes, with items at fixed offsets from 2.
                                // Each entry gives a key and a byte width, and offset advances by
                                // that width after decoding.
                                if (start < end && pack.contentSize == CommandTable.deviceInfoTotal + 2) {
                                    int offset = 2;
                                    for (int index = start; index <= end && offset <= pack.contentSize - 1; index++) {
                                        AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) CommandTable.deviceInfoItems.get(CommandTable.deviceInfoKeys[index]);
                                        String key = (String) entry.getKey();
                                        switch (key) {
                                            case "DevicePrintMaxWidthMM":
                                                parse.put(key, "" + (content[offset] & 0xff));
                                                break;
                                            case "DeviceCutter":
                                            case "SupportCarbonDetection":
                                            case "TwoColor":
                                            case "SupportCompress":
                                                // Only a byte of exactly 1 counts as true.
                                                parse.put(key, String.valueOf((content[offset] & 0xff) == 1));
                                                break;
                                            case "Dpi": {
                                                int dpi = content[offset] & 0xff;
                                                if (dpi == 0) {
                                                    parse.put(key, "203");
                                                } else if (dpi == 1) {
                                                    parse.put(key, "300");
                                                }
                                                break;
                                            }
                                            case "Model": {
                                                // A 16-byte field whose trailing zero bytes are
                                                // trimmed by walking back from byte 15. Four text
                                                // bytes followed by 12 zeros give length 4, and an
                                                // all-zero field adds no key.
                                                if (offset + 15 >= content.length) {
                                                    break;
                                                }
                                                int length = 16;
                                                for (int n = 15; n >= 0 && content[offset + n] == 0; n--) {
                                                    length = n;
                                                }
                                                if (length > 0) {
                                                    byte[] bs = Arrays.copyOfRange(content, offset, length + offset);
                                                    parse.put(key, new String(bs, FrameUtil.GB2312_CHARSET));
                                                }
                                                break;
                                            }
                                            case "DevicePrintMaxHeightMM":
                                                if (offset + 1 < content.length) {
                                                    // Two bytes, big-endian.
                                                    parse.put(key, "" + (((content[offset] & 0xff) << 8) + (content[offset + 1] & 0xff)));
                                                }
                                                break;
                                            case "PrintAlignment": {
                                                int alignment = content[offset] & 0xff;
                                                if (alignment == 0) {
                                                    parse.put(key, "Left");
                                                } else if (alignment == 1) {
                                                    parse.put(key, "Center");
                                                } else if (alignment == 2) {
                                                    parse.put(key, "Right");
                                                }
                                                break;
                                            }
                                            // continue skips the offset step, so a key without a
                                            // case here consumes no bytes; a break inside a case
                                            // still advances offset.
                                            default:
                                                continue;
                                        }
                                        offset += ((Integer) entry.getValue()).intValue();
                                    }
                                }
                            } else if (pack.funcOperate == -125) {
                                int start = 0;
                                int end = 0;
                                for (int k = 0; k < CommandTable.statusKeys.length; k++) {
                                    byte code = CommandTable.statusKeys[k];
                                    if (first == code) {
                                        start = k;
                                    } else if (last == code) {
                                        end = k;
                                    }
                                }
                                // Same layout as the device-info batch, but using the status table
                                // and statusTotal.
                                if (start < end && pack.contentSize == CommandTable.statusTotal + 2) {
                                    int offset = 2;
                                    for (int index = start; index <= end; index++) {
                                        AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) CommandTable.statusItems.get(CommandTable.statusKeys[index]);
                                        // Ends the whole loop once offset passes the last content
                                        // byte.
                                        if (offset > pack.contentSize - 1) {
                                            break;
                                        }
                                        String key = (String) entry.getKey();
                                        switch (key) {
                                            case "FunctionStatus": {
                                                if (offset + 3 >= content.length) {
                                                    break;
                                                }
                                                // Reads the item's third and fourth bytes. Bits 1
                                                // and 0 of the third give SmartVelocity and
                                                // MemoryPrint. The fourth uses the scope-1 status
                                                // bits plus bit 6 for SupportBeep, bit 3 for
                                                // CutterReady and bit 1 for CarbonReady.
                                                byte functions = content[offset + 2];
                                                byte status = content[offset + 3];
                                                parse.put("SmartVelocity", (functions & 2) == 2 ? "On" : "Off");
                                                parse.put("MemoryPrint", (functions & 1) == 1 ? "On" : "Off");
                                                parse.put("DeviceOverHeat", String.valueOf((status & 0x80) == 128));
                                                parse.put("SupportBeep", String.valueOf((status & 0x40) == 64));
                                                parse.put("DeviceIdle", String.valueOf((status & 0x20) != 32));
                                                parse.put("DevicePause", String.valueOf((status & 0x10) == 16));
                                                parse.put("CutterReady", String.valueOf((status & 8) == 8));
                                                parse.put("PaperReady", String.valueOf((status & 4) != 4));
                                                parse.put("CarbonReady", String.valueOf((status & 2) == 2));
                                                parse.put("DeviceCover", (status & 1) == 1 ? "Open" : "Close");
                                                break;
                                            }
                                            case "GapHeightMM":
                                            case "PrintOffsetXMM":
                                            case "PrintOffsetYMM":
                                            case "Density":
                                            case "FeedOffsetMM":
                                            case "CalibrationMM":
                                            case "Direction":
                                            case "AutoShutdownMinute":
                                                parse.put(key, "" + (content[offset] & 0xff));
                                                break;
                                            case "PaperType": {
                                                int type = content[offset] & 0xff;
                                                if (type == 0) {
                                                    parse.put(key, "Label");
                                                } else if (type == 1) {
                                                    parse.put(key, "Receipt");
                                                } else if (type == 2) {
                                                    parse.put(key, "BlackMark");
                                                }
                                                break;
                                            }
                                            case "MemoryBufferIdle": {
                                                if (offset + 3 >= content.length) {
                                                    break;
                                                }
                                                // Four bytes, big-endian: {0, 1, 0, 0} gives 65536.
                                                int high = (content[offset] & 0xff) << 24;
                                                parse.put(key, "" + (high + ((content[offset + 1] & 0xff) << 16)
                                                        + ((content[offset + 2] & 0xff) << 8) + (content[offset + 3] & 0xff)));
                                                break;
                                            }
                                            case "Speed":
                                                if (offset + 1 < content.length) {
                                                    parse.put(key, "" + (((content[offset] & 0xff) << 8) + (content[offset + 1] & 0xff)));
                                                }
                                                break;
                                            // As in the device-info batch, an unhandled key
                                            // consumes no bytes.
                                            default:
                                                continue;
                                        }
                                        offset += ((Integer) entry.getValue()).intValue();
                                    }
                                }
                            } else if (pack.funcOperate == -124) {
                                int start = 0;
                                int end = 0;
                                for (int k = 0; k < CommandTable.settingKeys.length; k++) {
                                    byte code = CommandTable.settingKeys[k];
                                    if (first == code) {
                                        start = k;
                                    } else if (last == code) {
                                        end = k;
                                    }
                                }
                                // Same layout again, using the settings table and settingTotal.
                                if (start < end && pack.contentSize == CommandTable.settingTotal + 2) {
                                    int offset = 2;
                                    for (int index = start; index <= end && offset <= pack.contentSize - 1; index++) {
                                        AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) CommandTable.settingItems.get(CommandTable.settingKeys[index]);
                                        String key = (String) entry.getKey();
                                        switch (key) {
                                            case "FirmwareVersion": {
                                                // A 16-byte field trimmed of trailing zeros, like
                                                // Model, but decoded with the platform charset
                                                // rather than GB2312.
                                                if (offset + 15 >= content.length) {
                                                    break;
                                                }
                                                int length = 16;
                                                for (int n = 15; n >= 0 && content[offset + n] == 0; n--) {
                                                    length = n;
                                                }
                                                if (length > 0) {
                                                    byte[] bs = Arrays.copyOfRange(content, offset, length + offset);
                                                    parse.put(key, new String(bs));
                                                }
                                                break;
                                            }
                                            case "PrintMode": {
                                                byte mode = content[offset];
                                                String printMode;
                                                if (mode == 0) {
                                                    printMode = "Label-Gap";
                                                } else if (mode == 1) {
                                                    printMode = "Recepit-Continuous";
                                                } else if (mode == 2) {
                                                    printMode = "Label-Continuous";
                                                } else if (mode == 3) {
                                                    printMode = "Label-BlackMark";
                                                } else {
                                                    break;
                                                }
                                                parse.put("PrintMode", printMode);
                                                break;
                                            }
                                            case "SerialNumber": {
                                                // copyOfRange pads with zeros past the end of
                                                // content, so a short tail still gives a 48-byte
                                                // array before the NUL cut.
                                                byte[] bs = Arrays.copyOfRange(content, offset, offset + 48);
                                                String serialNumber = new String(bs);
                                                parse.put(key, untilNul(serialNumber));
                                                break;
                                            }
                                            case "Battery":
                                                parse.put(key, "" + (content[offset] & 0xff));
                                                break;
                                            case "HardwareVersion": {
                                                // A six-byte field trimmed of trailing zeros in the
                                                // same way.
                                                if (offset + 5 >= content.length) {
                                                    break;
                                                }
                                                int length = 6;
                                                for (int n = 5; n >= 0 && content[offset + n] == 0; n--) {
                                                    length = n;
                                                }
                                                if (length > 0) {
                                                    byte[] bs = Arrays.copyOfRange(content, offset, length + offset);
                                                    parse.put(key, new String(bs));
                                                }
                                                break;
                                            }
                                            // An unhandled settings key also consumes no bytes.
                                            default:
                                                continue;
                                        }
                                        offset += ((Integer) entry.getValue()).intValue();
                                    }
                                }
                            }
                        }
                    }
                    String serial = parse.get("PrintSerial");
                    if (!TextUtils.isEmpty(serial) && !"0".equals(serial)) {
                        Integer.parseInt(serial);
                    }
                    // Packets that decode to nothing leave the merged map unchanged.
                    if (!parse.isEmpty()) {
                        response.putAll(parse);
                    }
                }
                // OTA values are applied after all packets. A package value above 0 is stored in
                // Connector.otaPackage and takes precedence, so an OTA result or finished burn in
                // the same batch is not applied.
                if (otaPackage > 0) {
                    Connector.otaPackage = otaPackage;
                    response.put("OTAPackage", "" + otaPackage);
                } else {
                    // a finished burn ends the known package size
                    if (burnFinished && Connector.otaPackage > 0) {
                        Connector.otaPackage = -1;
                    }
                    if (otaResult != -1) {
                        // An otaResult of 0 is reported as "true" and any other value as "false".
                        response.put("OTA", otaResult == 0 ? "true" : "false");
                    }
                }
                if (!response.isEmpty()) {
                    // onResponse is called only when at least one key was decoded.
                    if (connector.callback == null) {
                        return;
                    }
                    connector.callback.onResponse(response);
                }
                break;
            }


            case 5: {

                // Disconnects without a report of its own; only a USB device reports code 4, from
                // inside disconnect.
                if (connector.connectedDevice == null) {
                    return;
                }
                connector.disconnect();
                break;
            }


            case 6:
            case 7: {
                if (connector.connectedDevice == null) {
                    return;
                }

                // The port is read before disconnect clears connectedDevice, and is then reported
                // with code 4.
                CTPL.Port port = connector.connectedDevice.port;
                connector.disconnect();

                if (connector.callback == null) {
                    return;
                }
                connector.callback.onResult(port == null ? CTPL.Port.UNKNOW.ordinal() :
                        port.ordinal(), 4);
                break;
            }

            default:
                break;
        }
    }
}
