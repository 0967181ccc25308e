package com.dorvavia.android.transz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;

import app.util.EncryptedPreferencesKt;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

/** A printer picked in the device list (Robolectric's Bluetooth socket), as MainActivity hands it on. */
public final class Printers {

    private Printers() {
    }

    /** Pairs the printer from this screen and waits for it; gives what the app writes to it. */
    public static ByteArrayOutputStream connect(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) {
                        printed.write(b, off, len);
                    }

                    @Override
                    public void write(int b) {
                        printed.write(b);
                    }
                });
        BluetoothPrinterApp.pairPrinter(app, screen, device.getAddress());
        for (int i = 0; i < 200 && !BluetoothPrinterApp.checkPrinterConnected(app, screen); i++) Thread.sleep(10);
        return printed;
    }

    /** The printer size and the three-inch sales format (or none), as the settings screen stores them. */
    public static void format(String size, String salesFormat) {
        SharedPreferences.Editor settings = EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String key : new String[]{"A4_FORMAT", "TWO_INCH_FORMAT", "THREE_INCH_FORMAT", "FOUR_INCH_FORMAT", "A4_ENGLISH_FORMAT",
                "A4_ARABIC_FORMAT", "THREE_INCH_WITH_TAX_FORMAT", "THREE_INCH_WITHOUT_TAX_FORMAT", "THREE_INCH_ARABIC_WITH_TAX_FORMAT"}) {
            settings.putBoolean(key, key.equals(size) || key.equals(salesFormat));
        }
        settings.commit();
    }
}
