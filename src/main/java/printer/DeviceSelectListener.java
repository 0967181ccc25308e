/*
 * Implemented by the picker's activity to receive the selected printer address.
 */
package printer;

public interface DeviceSelectListener {
	public void onPrinterSelected(String address);
}
