/*
 * Builds its list in code from the adapter's bonded devices. It keeps display labels in the list
 * adapter and a parallel list of addresses, so a tapped position indexes its address. The result
 * starts as cancelled and is replaced only when a real device is tapped.
 */
package com.dorvavia.android.transz;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; the one tapped goes back to the caller (request 6) as
 * EXTRA_DEVICE_ADDRESS with RESULT_OK. Back leaves RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_printer);
        setResult(Activity.RESULT_CANCELED);

        ArrayAdapter<String> pairedDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Label and address are added in the same step, so position i in the list matches
            // addresses[i].
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                pairedDevices.add(device.getName() + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
        }
        // With no adapter or no bonded devices, one placeholder entry is shown. Its position 0 is
        // not below the empty address count, so tapping it does nothing.
        if (addresses.isEmpty()) {
            pairedDevices.add(getString(R.string.no_paired_devices));
        }

        ListView list = new ListView(this);
        list.setId(R.id.paired_devices);
        list.setAdapter(pairedDevices);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= addresses.size()) {
                return;
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
            finish();
        });
        setContentView(list);
    }
}
