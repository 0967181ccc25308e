/*
 * Shares static state for USB serial I/O. Bytes held in one ring buffer of capacity 4096 are
 * drained one at a time or with a timeout. Outgoing bytes go through a Pl2303Driver on the current
 * port, one write at a time, and a failed write closes the port.
 */
package app.usbserial;

import android.util.Log;

import buffer.RingBuffer;
import listener.SerialIoListener;

public class SerialIoThread extends Thread {

	public static RingBuffer buffer = new RingBuffer(4096);

	public static void clearBuffer() { buffer.clear(); }

	public static byte readBuffered() {return buffer.read(); }

	public static boolean isBufferEmpty() { return buffer.isEmpty(); }

	// Busy-waits on the buffer until length bytes were read or the timeout elapsed; bytes are stored from offset.
	public synchronized static int readWithTimeout(byte[] dst, int offset, int length, int timeout){
		// Returns how many bytes were stored, which is below length when the timeout ends first. A
		// timeout of zero or less reads nothing and returns 0. dst must have room up to offset +
		// length.
		int i = 0;
		long start = System.currentTimeMillis();
		while(System.currentTimeMillis() - start < timeout){
			if(!isBufferEmpty()){
				dst[offset + i] = readBuffered();
				i++;
			}
			if(i == length) break;
		}
		return i;
	}

	private static final Object readLock = new Object();

	private static boolean connected = false;
	private static final Object writeLock = new Object();
	public static int write(byte[] src, int srcOffset, int numBytes){
		// Only one doWrite runs at a time, so concurrent writers cannot interleave transfers.
		synchronized (writeLock){ return doWrite(src, srcOffset, numBytes); }
	}
	private static SerialIoListener listener = null;


	private static Pl2303Driver driver = new Pl2303Driver();
	private static UsbSerialDriver.UsbPortConnection port = null;
	private static Pl2303Driver.SerialConfig config = null;
	
	private static void closePort(){
		try{
			driver.setConfig(port, config);
			driver.resetState(port);
			driver.close(port);
			port = null;
			config = null;
			Log.v("NETRWThread Close", "Close Socket");
		}catch(Exception e){ e.printStackTrace(); }

		// connected is cleared even when a close step throws, because this line is outside the
		// try.
		connected = false;
	}

	private static int doWrite(byte[] data, int offset, int numBytes){
		int written;
		try{
			// Uses a 2000 ms transfer timeout. A negative result is turned into an exception, so
			// both kinds of error close the port and return 0.
			written = driver.write(port, data, offset, numBytes, 2000);
			if(written < 0) throw  new Exception("write error");
		}catch (Exception e){
			e.printStackTrace();
			closePort();
			written = 0;
		}

		return written;
	}
}
