/*
 * Base for the CTPL tests. startApp resets the Connector singleton and the UsbPrinter shadow, then
 * takes the application, which LazyApplication creates on that call. It then enables the shadow
 * Bluetooth adapter and location and grants the Bluetooth and location permissions. connectBle,
 * connectSpp and connectUsb each open a link on their port and wait for its result line. await and
 * idleUntil pump the main looper between 10 ms sleeps until a log line or condition appears.
 * resetSdk runs both before and after each test.
 */
package com.pelrotor.ctprinter.ctpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Looper;

import com.fenghuangma.zsny.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh SDK state, then Robolectric creates App, which inits CTPL with the app's
 * own callback; what the callback receives is read back from its log.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = UsbPrinter.class)
public abstract class PrinterTestBase {
    static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Both are process-wide singletons, so state left by one test reaches the next unless resetSdk
     * clears it.
     */
    Connector connector = Connector.SingletonHolder.instance;
    CTPL ctpl = CTPL.getInstance();
    Application app;
    BluetoothAdapter adapter;

    @Before
    public void startApp() {
        // The reset must come before getApplication. With LazyApplication on, App is created and
        // inits CTPL on that call, and a reset after it would wipe what init set.
        resetSdk();
        UsbPrinter.reset();
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @After
    public void resetSdk() {
        // shutdownNow interrupts the previous test's worker threads before the executor is
        // dropped, so its tasks don't outlive that test.
        if (connector.executor != null) {
            connector.executor.shutdownNow();
        }
        connector.handler = null;
        connector.callback = null;
        connector.context = null;
        connector.eventReceiver = null;
        connector.gattCallback = null;
        connector.bondReceiver = null;
        connector.executor = null;
        connector.connectedDevice = null;
        connector.connectingDevice = null;
        connector.bondingDevice = null;
        connector.retryDevice = null;
        // -1 is the otaPackage value every test starts from, and it is the value PrintJobTest
        // expects after a finished burn.
        Connector.otaPackage = -1;
        // The command buffer and the static GATT read buffer are emptied, so neither queued bytes
        // nor half a notification carry into the next test.
        ctpl.buffer.reset();
        GattCallbackBase.readBuffer.clear();
    }

    /**
     * Builds the Device that CTPL.connect takes; USB connects pass a null address.
     */
    static Device device(CTPL.Port port, String address) {
        Device device = new Device();
        device.port = port;
        device.address = address;
        return device;
    }

    /**
     * Marks the remote device bonded in the shadow adapter, which connectSpp does before
     * connecting.
     */
    BluetoothDevice bonded(String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");

    /** Starts a BLE connect and gives back the GATT client that it opened, once it is there. */
    BluetoothGatt startConnect(int retries) {
        Device printer = device(CTPL.Port.BLE, ADDRESS);
        printer.retryCount = retries;
        CTPL.connect(printer);
        return awaitGatt(1);
    }

    /**
     * Waits up to 5 s for the count-th GATT client, asserts there are exactly that many so a
     * surplus one fails, and returns the newest.
     */
    BluetoothGatt awaitGatt(int count) {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
        idleUntil(() -> gatts.size() >= count);
        assertEquals(count, gatts.size());
        return gatts.get(count - 1);
    }

    /** The printer's service: a notify characteristic and, if asked, a write characteristic. */
    static BluetoothGattCharacteristic addPrinterService(BluetoothGatt gatt, boolean writable) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Characteristic UUIDs are random on each call, so only the service UUID and each
        // characteristic's properties can identify them.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // a description, then the client configuration descriptor
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002901-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ));
        notify.addDescriptor(new BluetoothGattDescriptor(GattCallback.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (writable) {
            service.addCharacteristic(write);
        }
        // Lets the shadow accept enabling notifications on this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).addDiscoverableService(service);
        return write;
    }

    /** Connects over GATT to a printer with its service; gives the write characteristic. */
    BluetoothGattCharacteristic connectBle() {
        BluetoothGatt gatt = startConnect(5);
        BluetoothGattCharacteristic write = addPrinterService(gatt, true);
        // With the service in place, reporting the link as up lets the connect finish with result
        // 256.
        shadowOf(gatt).notifyConnection(ADDRESS);
        await(result(CTPL.Port.BLE, 256));
        return write;
    }

    BluetoothSocket connectSpp() {
        bonded(ADDRESS);
        CTPL.connect(device(CTPL.Port.SPP, ADDRESS));
        await(result(CTPL.Port.SPP, 257));
        return connector.connectedDevice.socket;
    }

    UsbDevice connectUsb() {
        UsbDevice printer = UsbPrinter.device(true);
        // true adds the device with the app's permission already granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printer, true);
        CTPL.connect(device(CTPL.Port.USB, null));
        await(result(CTPL.Port.USB, 258));
        return printer;
    }

    /** What App's callback logged, in order. */
    static List<String> logged() {
        List<String> lines = new ArrayList<>();
        // Only the messages are kept, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(App.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until App's callback has logged the line, for at most 5 s. */
    static void await(String line) {
        idleUntil(() -> logged().contains(line));
        assertTrue(line + " not in " + logged(), logged().contains(line));
    }

    /** Runs the main looper, where the SDK's handler reports, until the condition holds, for at most 5 s. */
    static void idleUntil(BooleanSupplier condition) {
        // idle runs what was posted to the main looper, and the sleep gives the SDK's worker
        // threads time. On timeout the method just returns, leaving the failure to the caller's
        // assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String result(CTPL.Port port, int code) {
        // The port appears as its ordinal, so reordering CTPL.Port changes every expected line.
        // For example, result(BLE, 256) gives printer port N result 256, where N is the BLE
        // ordinal.
        return "printer port " + port.ordinal() + " result " + code;
    }
}
