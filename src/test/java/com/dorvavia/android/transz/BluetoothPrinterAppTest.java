package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterAppTest {

    static final String ADDRESS = "00:11:22:AA:BB:CC";

    @After
    public void release() {
        BluetoothPrinterApp.releasePrinter(null);
    }

    /** Bluetooth off: request 4 asks to switch it on; then request 6 lists the paired printer, the pick comes back and is connected. */
    @Test
    public void connectsThePrinterPickedFromThePairedDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(BluetoothPrinterApp.checkPrinterConnected(app, screen));
        BluetoothPrinterApp.connectPrinter(app, screen);
        ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(4, enable.requestCode);

        shadowOf(adapter).setEnabled(true);
        BluetoothPrinterApp.openDeviceList(app, screen); // what the screen does on request 4
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(6, pick.requestCode);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        assertEquals("PT-210\n" + ADDRESS, devices.getItemAtPosition(0));
        shadowOf(devices).performItemClick(0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();

        String address = result.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        BluetoothPrinterApp.pairPrinter(app, screen, address); // what the screen does on request 6
        awaitConnected(screen);
        assertEquals(ADDRESS, BluetoothPrinterApp.getPrinterConnection().getAddress());
    }

    static void awaitConnected(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && !BluetoothPrinterApp.checkPrinterConnected(screen, screen); i++) {
            Thread.sleep(10);
        }
        assertTrue(BluetoothPrinterApp.checkPrinterConnected(screen, screen));
    }
}
