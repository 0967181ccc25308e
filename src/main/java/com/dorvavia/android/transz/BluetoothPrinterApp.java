package com.dorvavia.android.transz;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import printer.PrinterWriter;

/**
 * The app's one Bluetooth printer connection (some screens call it PrinterHelper). A screen that
 * finds no connection calls connectPrinter: Bluetooth off asks to switch it on (request 4), on opens
 * DeviceListActivity (request 6); the screen's onActivityResult hands request 4 to openDeviceList
 * and request 6's EXTRA_DEVICE_ADDRESS to pairPrinter, which keeps the address and opens the socket.
 */
public final class BluetoothPrinterApp {

    public static final int REQUEST_ENABLE_BT = 4;
    public static final int REQUEST_CONNECT_DEVICE = 6;

    private static PrinterWriter printer;

    private BluetoothPrinterApp() {
    }

    public static boolean checkPrinterConnected(Context context, Activity activity) {
        return printer != null && printer.isConnected();
    }

    public static PrinterWriter getPrinterConnection() {
        return printer;
    }

    public static void connectPrinter(Context context, Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(context, R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            openDeviceList(context, activity);
        }
    }

    public static void openDeviceList(Context context, Activity activity) {
        activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
    }

    public static void pairPrinter(Context context, Activity activity, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Toast.makeText(context, R.string.printer_not_connectable, Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (printer == null) {
            printer = new PrinterWriter(context);
        }
        printer.connect(device);
    }

    public static void releasePrinter(Activity activity) {
        if (printer != null) {
            printer.stop();
            printer = null;
        }
    }
}
