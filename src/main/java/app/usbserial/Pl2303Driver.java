/*
 * Adds to the generic USB serial driver a table of supported device ids, a chip type that defaults
 * to HX, and a parcelable serial line configuration. SerialIoThread calls setConfig and then
 * resetState on a port before closing it.
 */
package app.usbserial;

import android.os.Parcel;
import android.os.Parcelable;

public class Pl2303Driver extends UsbSerialDriver {

    /**
     * Each entry gives a vendor id followed by a product id, the order DeviceId's constructor
     * takes.
     */
    public static DeviceId[] supportedDevices = {
            new DeviceId(0x067B,0x2303),//pl2303
    };

    String deviceName = "Vitural PL2303 Device.";
    
    private enum ChipType {
    	type_0,
    	type_1,
    	HX
    }
    private ChipType chipType = ChipType.HX;

    
    int setConfig(UsbPortConnection port, SerialConfig config){
        return 0;
    }
    
    public static class SerialConfig implements Parcelable{
        public static final Creator<SerialConfig> CREATOR = new Creator<SerialConfig>() {
            @Override
            public SerialConfig createFromParcel(Parcel in) {
                return new SerialConfig(in);
            }

            @Override
            public SerialConfig[] newArray(int size) {
                return new SerialConfig[size];
            }
        };
        /**
         * The defaults give 9600 baud, 8 data bits, no parity, one stop bit and no flow control.
         */
        public int baudRate = 9600;
        public FlowControl flowControl = FlowControl.NONE;
        public Parity parity = Parity.NONE;
        public StopBits stopBits = StopBits.ONE;
		public int dataBits = 8;
        public enum FlowControl
        {
            NONE,
            DTR_RTS
        };
        public enum Parity
        {
            NONE,
            ODD,
            EVEN,
            SPACE,
            MARK
        };
        public enum StopBits
        {
            ONE,
            ONEPFIVE,
            TWO
        };

        /**
         * Fields are read in the exact order writeToParcel writes them: an int, three enum values,
         * then an int. Changing one order without the other shifts values into the wrong fields.
         */
        public SerialConfig(Parcel parcel){
            baudRate = parcel.readInt();
            flowControl = (FlowControl)parcel.readValue(FlowControl.class.getClassLoader());
            parity = (Parity)parcel.readValue(Parity.class.getClassLoader());
            stopBits = (StopBits)parcel.readValue(StopBits.class.getClassLoader());
            dataBits = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(baudRate);
            // The enums go through writeValue, which stores them as Serializable values that
            // readValue hands back for the casts in the parcel constructor.
            parcel.writeValue(flowControl);
            parcel.writeValue(parity);
            parcel.writeValue(stopBits);
            parcel.writeInt(dataBits);
        }
    }

    int resetState(UsbPortConnection port) {
        return 0;
    }

}
