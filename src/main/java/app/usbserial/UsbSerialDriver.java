/*
 * Provides the USB plumbing shared by serial drivers. A port record holds the device, interface,
 * endpoints and open connection. write sends one bulk transfer on the out endpoint, and close
 * releases the interface and closes the connection. Port records can be parcelled, but the manager
 * and connection come back null, so write rejects an unparcelled port and close leaves it alone.
 */
package app.usbserial;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import common.ByteArrays;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UsbSerialDriver {

	void close(UsbPortConnection port){
		// A null port, or one missing its interface or connection, is left untouched.
		if(port == null) return;

		if(port.usbInterface != null && port.connection != null){
			port.connection.releaseInterface(port.usbInterface);
			port.connection.close();
		}
	}
	
	// Returns the transferred byte count, -1001 when the port is not usable, -1003 on invalid arguments.
	int write(UsbPortConnection port, byte[] src, int offset, int length, int timeoutMillis) {
		if(port == null || src == null) return -1001;
		
		if(port.outEndpoint == null) return -1001;
		if(port.connection == null) return -1001;

		// A length of 0 passes the checks and calls bulkTransfer with an empty array; a zero or
		// negative timeout returns -1003 without sending.
		if(length >= 0 && offset>=0 &&timeoutMillis>0){
			// The bytes are staged from src at offset into a new array of exactly length bytes, so
			// bulkTransfer always starts at index 0; for offset 4 and length 3 it is given src[4]
			// to src[6].
			byte[] writeBuffer = new byte[length];
			ByteArrays.copy(src, offset, writeBuffer,0, length);
			return port.connection.bulkTransfer(port.outEndpoint,writeBuffer,length,timeoutMillis);
		}
		return -1003;
	}

	public static class UsbPortConnection implements Parcelable{
		public static final Creator<UsbPortConnection> CREATOR = new Creator<UsbPortConnection>() {
            @Override
            public UsbPortConnection createFromParcel(Parcel in) {
                return new UsbPortConnection(in);
            }

            @Override
            public UsbPortConnection[] newArray(int size) {
                return new UsbPortConnection[size];
            }
        };
        UsbManager manager;
        UsbDevice device;
		PendingIntent pendingIntent;
        UsbInterface usbInterface;
        UsbEndpoint inEndpoint, outEndpoint;
        UsbDeviceConnection connection;

        /**
         * Reads fields in the same order writeToParcel writes them, so any change must be made in
         * both places.
         */
        public UsbPortConnection(Parcel parcel){
            manager = (UsbManager) parcel.readValue(UsbManager.class.getClassLoader());
            device = (UsbDevice) parcel.readValue(UsbDevice.class.getClassLoader());
            pendingIntent = (PendingIntent)parcel.readValue(PendingIntent.class.getClassLoader());
            usbInterface = (UsbInterface) parcel.readValue(UsbInterface.class.getClassLoader());
            inEndpoint = (UsbEndpoint) parcel.readValue(UsbEndpoint.class.getClassLoader());
            outEndpoint = (UsbEndpoint) parcel.readValue(UsbEndpoint.class.getClassLoader());
            connection = (UsbDeviceConnection) parcel.readValue(UsbDeviceConnection.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeValue(null); // the manager cannot be parcelled; it reads back as null
            parcel.writeValue(device);
            parcel.writeValue(pendingIntent);
            parcel.writeValue(usbInterface);
            parcel.writeValue(inEndpoint);
            parcel.writeValue(outEndpoint);
            parcel.writeValue(null); // the device connection cannot be parcelled; it reads back as null
        }
    }


	/**
	 * Pairs a USB vendor id with a product id, as listed in Pl2303Driver.supportedDevices.
	 */
	public static class DeviceId{
        int vendorId;
        int productId;
		
		public DeviceId(int vendorId, int productId){
			this.vendorId = vendorId;
			this.productId = productId;
		}
	}
}
