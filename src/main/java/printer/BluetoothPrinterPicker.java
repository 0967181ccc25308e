/*
 * Presents a dialog for choosing a Bluetooth printer and reports the chosen MAC address to the
 * hosting activity through DeviceSelectListener. show2 builds the dialog, registers
 * discoveryReceiver and fills the paired list with bonded devices that advertise the Serial Port
 * Profile. The search button starts discovery, and the receiver appends the devices it finds to
 * the second list. Each list adapter is kept in step with an address list of the same order, so a
 * tapped row's position picks its address. Cancelling the dialog, which both click listeners do,
 * stops discovery and unregisters the receiver.
 */
package printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public enum BluetoothPrinterPicker {	
	/**
	 * Single shared instance: every call to show2 replaces the lists, views and adapters in its
	 * fields, so only the latest dialog is tracked.
	 */
	INSTANCE;
	
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Each address sits at the same index as its row in the matching adapter; the "No printers
	 * found" placeholder row has no entry.
	 */
	private List<String> newAddresses, pairedAddresses;
	private ArrayAdapter<String> foundDevicesAdapter, pairedDevicesAdapter;
	private ListView newList, pairedList;
	private Context context;
	private Activity activity;
	private AlertDialog dialog;
	private Button searchButton;
	private ProgressBar progressBar;
	private TextView newLabel, pairedLabel;
	/**
	 * Standard Bluetooth Serial Port Profile service UUID; only bonded devices offering it are
	 * shown as paired printers.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private void startSearch(){
		activity.setProgressBarIndeterminateVisibility(true);
		newLabel.setVisibility(View.VISIBLE);
		// A running discovery is cancelled first so the new one starts from the beginning.
		if(bluetoothAdapter.isDiscovering()){
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}
	
	private ParcelUuid[] getDeviceUuids(BluetoothDevice device) {
		// Libraries getUUID method only supported in SDK 15+
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				// Below that SDK level the method is looked up and invoked by reflection; any
				// failure is logged and falls through to return null.
				Method getUuidsMethod = BluetoothDevice.class.getDeclaredMethod("getUuids");
				getUuidsMethod.setAccessible(true);
				ParcelUuid[] uuids = (ParcelUuid[]) getUuidsMethod.invoke(device);
				return uuids != null ? uuids : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
		return device.getUuids();
		return null;
	}
	private boolean supportsSerialPort(ParcelUuid[] deviceUuids) {
		// A null array, as from a failed reflective lookup, counts as no serial port support.
		if(deviceUuids == null) return false;
		for(int i = 0; i < deviceUuids.length; i++)
			if(deviceUuids[i].getUuid().equals(SPP_UUID))
				return true;
		return false;
	}
	private void stopSearch(){
		if(bluetoothAdapter != null){
			bluetoothAdapter.cancelDiscovery();
		}
		
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is swallowed, so a repeated call or a call before show2 only cancels discovery.
		if(discoveryReceiver != null && context != null)
			try{
				context.unregisterReceiver(discoveryReceiver);
			}catch(IllegalArgumentException e){/*Ignore*/}
	}
	
	/**
	 * Only stopSearch reads this; show2 overwrites it with its activity.
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * The activity must implement DeviceSelectListener, because both item click listeners cast it
	 * to that interface.
	 */
	public void show2(Activity activity){
		newAddresses = new ArrayList<String>();
		pairedAddresses = new ArrayList<String>();
		
		context = activity;
		this.activity = activity;
		
		AlertDialog.Builder builder;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(activity);
		}else{
			builder = new AlertDialog.Builder(activity);
		}

		builder.setTitle("Select Printer");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams fillWidth = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(fillWidth);
		
		// search button
		searchButton = new Button(context);
		searchButton.setLayoutParams(fillWidth);
		searchButton.setText("Search printer");
		// The button hides itself after starting discovery, so one search can be started per
		// dialog.
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startSearch();
				view.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

			}
		});
		
		// adapters for paired and found devices
		pairedDevicesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		foundDevicesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		
		// paired devices list configuration
		pairedList = new ListView(context);
		pairedList.setLayoutParams(fillWidth);
		pairedList.setAdapter(pairedDevicesAdapter);
		pairedList.setOnItemClickListener(pairedClickListener);
		pairedList.setPadding(10, 3, 10, 0);
		
		// new devices list configuration
		newList = new ListView(context);
		newList.setLayoutParams(fillWidth);
		newList.setAdapter(foundDevicesAdapter);
		newList.setOnItemClickListener(newClickListener);
		newList.setPadding(10, 3, 10, 0);
		

		final int color = context.getResources().getColor(android.R.color.background_dark);
		// paired and new printer labels
		pairedLabel = new TextView(context);
		pairedLabel.setTextColor(color);
		pairedLabel.setText("Paired printers");
		pairedLabel.setPadding(10,10,10,0);
		
		newLabel = new TextView(context);
		newLabel.setTextColor(color);
		newLabel.setText("New printers");
		newLabel.setVisibility(View.GONE);
		newLabel.setPadding(10,10,10,0);
		
		// progress bar
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setLayoutParams(fillWidth);
		
		layout.addView(pairedLabel,0);
		layout.addView(pairedList,1);
		layout.addView(newLabel,2);
		layout.addView(newList,3);
		layout.addView(progressBar,4);		
		layout.addView(searchButton,5);
		
		builder.setView(layout);
		
		// One receiver is registered under two filters; the single unregisterReceiver call in
		// stopSearch removes both.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);		
		this.activity.registerReceiver(discoveryReceiver, filter); 
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.activity.registerReceiver(discoveryReceiver, filter);
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();			
		Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
		BluetoothDevice[] deviceList = deviceSet.toArray(new BluetoothDevice[deviceSet.size()]);	
		// The placeholder appears only when nothing is bonded; if devices are bonded but none
		// offers the serial port profile, the list stays empty.
		if(deviceList.length > 0){
			for(BluetoothDevice device : deviceList) {
				
				ParcelUuid[] connectableUuids = getDeviceUuids(device);
				
				if(supportsSerialPort(connectableUuids)) {
					pairedDevicesAdapter.add(device.getName() + '\n' + device.getAddress());
					pairedAddresses.add(device.getAddress());
				}
			}
		}else{
			pairedDevicesAdapter.add("No printers found");
		}
		// Runs on back-press and on the dialog.cancel calls in both item listeners, so every
		// selection also stops discovery.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				stopSearch();				
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * For a position beyond pairedAddresses, such as the placeholder row, get throws
	 * IndexOutOfBoundsException, which is ignored, and the dialog just closes.
	 */
	private AdapterView.OnItemClickListener pairedClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			bluetoothAdapter.cancelDiscovery();
			try{
				String address = pairedAddresses.get(position);
				// For example "AA:BB:CC:DD:EE:FF" is six two-digit hex pairs plus five colons, 17
				// characters.
				if(address.length() == 17){ // length of a MAC address
					((DeviceSelectListener) activity).onPrinterSelected(address);					
				}
			}catch(IndexOutOfBoundsException e){
				//ignore
			}
			dialog.cancel();
		}
	};
	
	/**
	 * Same as pairedClickListener but indexes newAddresses, which discoveryReceiver fills.
	 */
	private AdapterView.OnItemClickListener newClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			bluetoothAdapter.cancelDiscovery();
			try{
				String address = newAddresses.get(position);
				if(address.length() == 17){ // length of a MAC address
					((DeviceSelectListener) activity).onPrinterSelected(address); 						
				}
			}catch(IndexOutOfBoundsException e){
				//ignore
			}
			
			dialog.cancel();
		}
	};
	
	
	/**
	 * Discovered devices are listed whether or not they advertise the serial port profile.
	 */
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		
		@SuppressLint({ "NewApi", "InlinedApi" })
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	
			if(BluetoothDevice.ACTION_FOUND.equals(action)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				if(device.getBondState() != BluetoothDevice.BOND_BONDED){ //don't add paired devices to new list
					foundDevicesAdapter.add(device.getName() + '\n' + device.getAddress());
					newAddresses.add(device.getAddress());
				}
				
			}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
				// The placeholder adds no address, so tapping it selects nothing.
				if(foundDevicesAdapter.getCount() == 0){
					foundDevicesAdapter.add("No printers found");
				}
				// The search button, hidden on click, is not shown again.
				progressBar.setVisibility(View.GONE);
				activity.setProgressBarIndeterminateVisibility(false);
			}			
			
		}
	};
	
}
