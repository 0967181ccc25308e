/*
 * Exercises BluetoothPrinterApp and DeviceListActivity under Robolectric's Bluetooth shadows. The
 * first test walks the enable-then-pick flow through MainActivity's activity results. The second
 * covers the state broadcasts of a refused connection and the toast for a bad address. The third
 * covers the placeholder row of an empty paired list. A connection is awaited by polling in steps
 * of 10 ms, up to 200 times, rather than by any callback. releasePrinter(null) runs after each
 * test.
 */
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
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterAppTest {

    /**
     * The paired device's address, later compared with the address of the kept connection.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";

    @After
    public void release() {
        BluetoothPrinterApp.releasePrinter(null);
    }

    /**
     * Bluetooth off: request 4 asks to switch it on; MainActivity's result for 4 opens the device
     * list (request 6), and its result for 6 hands the picked address on, which is kept and connected.
     */
    @Test
    public void connectsThePrinterPickedFromThePairedDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, connectPrinter has to take the enable-request path first.
        shadowOf(adapter).setEnabled(false);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(printer).setName("PT-210");
        // One bonded device, so the list's first row is this printer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // Must come before MainActivity is built, so anything it sets up with key-store-backed
        // storage finds the provider.
        AndroidKeyStoreStandIn.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(BluetoothPrinterApp.checkPrinterConnected(app, main));
        BluetoothPrinterApp.connectPrinter(app, main);
        // The enable request is read before the result below starts the next activity, so the two
        // requests are checked in order.
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(4, enable.requestCode);

        // Turned on before the result arrives, so the handling of request 4 finds Bluetooth
        // enabled and moves on to the device list.
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, pick.requestCode);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        // Each row reads the device name, a newline, then the address.
        assertEquals("PT-210\n" + ADDRESS, devices.getItemAtPosition(0));
        shadowOf(devices).performItemClick(0);
        // Tapping a real device row finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The list's result intent, which carries the picked address, goes back as the result for
        // request 6.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        awaitConnected(main);
        assertEquals(ADDRESS, BluetoothPrinterApp.getPrinterConnection().getAddress());
    }

    /** The states go out as the broadcast the home screen shows; a printer that refuses ends NOT_CONNECTABLE. */
    @Test
    public void connectionStatesAreBroadcastAndARefusedConnectionIsNotKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Kept in arrival order so the exact sequence of states can be checked.
        List<String> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries its state in the status extra.
                states.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.dorvavia.android.transz.BLUETOOTH_PRINTER_ACTION"));
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.close(); // connect() on it throws, as a printer out of reach does
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        BluetoothPrinterApp.pairPrinter(app, screen, ADDRESS);
        // Idling the main looper each pass delivers the broadcasts LocalBroadcastManager posts
        // there; the loop stops once NOT_CONNECTABLE arrives, or after about 2 s.
        for (int i = 0; i < 200 && !states.contains("NOT_CONNECTABLE"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly these two states in this order, with no connected state between them and no
        // repeats.
        assertEquals(Arrays.asList("CONNECTING", "NOT_CONNECTABLE"), states);
        assertFalse(BluetoothPrinterApp.checkPrinterConnected(app, screen));

        // A string that is not a Bluetooth address is refused with a toast instead of a connection
        // attempt.
        BluetoothPrinterApp.pairPrinter(app, screen, "not an address");
        assertEquals("Printer address is not valid", ShadowToast.getTextOfLatestToast());
    }

    /** With nothing paired the list shows a placeholder, and tapping it returns nothing. */
    @Test
    public void emptyDeviceListReturnsNoAddress() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        // Built without an intent, unlike the list the first test opens through MainActivity.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        assertEquals("No paired devices", devices.getItemAtPosition(0));
        shadowOf(devices).performItemClick(0);
        // The placeholder tap leaves the list open with the default RESULT_CANCELED, so no address
        // goes back.
        assertFalse(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    /**
     * Passes the screen as both arguments and asserts after the loop, so a connection that never
     * comes fails here with a clear message.
     */
    static void awaitConnected(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && !BluetoothPrinterApp.checkPrinterConnected(screen, screen); i++) {
            Thread.sleep(10);
        }
        assertTrue(BluetoothPrinterApp.checkPrinterConnected(screen, screen));
    }
}
