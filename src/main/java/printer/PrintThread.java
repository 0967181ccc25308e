package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import driver.BitmapCodec;
import driver.PrinterNative;
import worker.PrinterCore;
import worker.PrinterQueue;

/** Thread starts and loops for printer worker activities. */
public class PrintThread extends Thread 
{
	/**
	 * Created in run() on the worker thread, so it stays null until start() has returned.
	 */
	public static Handler workHandler;
	public static Handler replyHandler; // sends replies to the UI thread
	
	public static PrinterCore textPrinter;
	public static PrinterQueue imagePrinter;
	
	
	/**
	 * Set in run() and cleared by stopThreads(); the send methods check it so that nothing is
	 * posted once the loop has quit.
	 */
	private static Looper looper;
	/**
	 * Set by the worker thread once workHandler exists; start() spins on it.
	 */
	private static volatile boolean looperReady;
	/**
	 * True only while a 100004 text print is being handled.
	 */
	private static boolean busy;
	
	
	/** Constructor */
	public PrintThread(Handler UIhandler)
	{
		super();
		// All fields are static, so a new instance resets the ready flag and replaces the reply
		// handler and printers for every caller.
		looperReady = false;
		
		replyHandler = UIhandler;
		textPrinter = PrinterCore.getInstance();
		// The image printer answers through the same UI handler as the command replies.
		imagePrinter = PrinterQueue.getInstance(replyHandler);
	}
	
	/** Send text to the printer to be printed. */
	public void printText(String inStr)
	{
		// Before start() or after stopThreads() the text is dropped and only a log line is
		// written.
		if ((workHandler != null) && (looper != null))
		{
			// 100004 carries the text in obj rather than in a bundle.
			Message msg = workHandler.obtainMessage(100004);
			msg.obj = inStr;
			workHandler.sendMessage(msg);
		}
		else
		{
			if (workHandler == null)
				Log.v("Printer", "workHandler is null pointer");
			if (looper == null)
				Log.v("Printer", "mLooper is null pointer");
		} 
	}
	
	/** Disconnect from the printer. */
	public void closeConnection()
	{
		try {
			// Exceptions are printed and swallowed, so the caller never sees a failed disconnect.
			PrinterCore.disconnect();
		} catch (Exception e) {
			e.printStackTrace();}
	}
	
	/** Sends a command message (int) with its bundle to the worker thread that handles printing. */
	public void sendCommand(int cmdID, Bundle data)
	{
		// Each handled command reads its arguments from fixed bundle keys ("intpara1", "strpara1",
		// ...). Unknown ids reach the default case and get no reply.
		if ((workHandler != null) && (looper != null))
		{
		    Message msg = workHandler.obtainMessage(cmdID);
		    msg.setData(data);
		    workHandler.sendMessage(msg);
		}
		else
		{
			if (workHandler == null)
				Log.v("Printer", "workHandler is null pointer");
			if (looper == null)
				Log.v("Printer", "mLooper is null pointer");
		} 
	}
	
	/** stopThreads - procedure to end the threads in a managed way.  You should call this
	 * at the end of the program to quit the worker threads properly.  */
	public void stopThreads()
	{
		try
		{
			// After this the looper is null, so later printText() and sendCommand() calls are only
			// logged.
			PrinterQueue.shutdown();
			imagePrinter = null;
			PrinterCore.shutdown();
			textPrinter = null;
			if (looper != null)
			{
				// Quitting drops any commands still waiting in the queue.
				looper.quit();
				looper = null;
			}
		}
		catch (Exception e)
		{e.printStackTrace();}
	}
	
	/** run() - Override for Thread run method. */
	@Override
	public void run()
	{
		// prepare() must run before the handler is created, because a Handler built without a
		// Looper binds to the current thread's one.
		Looper.prepare();
		
		looper = Looper.myLooper();
		if (looper == null)
			Log.v("Printer", "mLooper is null pointer");
		else
			Log.v("Printer", "mLooper is valid");
		
		workHandler = new PrintHandler();
		
		// Set only after workHandler is assigned, so start() never returns with a null handler.
		looperReady = true;
		//Looper.loop() is an infinite loop until you manually stop the looper
		Looper.loop(); 
	}
	
	@Override
	public void start()
	{
		// The thread must be started before the spin, or looperReady is never set and this loop
		// never ends.
		super.start();
		// The calling thread busy-waits until run() has set up the loop.
		while (!looperReady) { // Wait for loop to work.
		}
		
		// The printer workers are started only after the command loop can accept messages.
		textPrinter.start();
		imagePrinter.start();
	} //start()

	
	/* Handles the commands sent through workHandler; each command answers the UI thread
	 * through replyHandler with arg1 = 1 on success and 0 on failure. */
	private static class PrintHandler extends Handler
	{
		// Commands that call PrinterQueue.beginCommand() before they run.
		boolean needsPreCheck(int msgId) 
		{
			// 100301 appears only here and 100302 only in needsPostCheck. Neither has a case in
			// handleMessage, so those messages do nothing but the begin or end call.
			boolean doCheck = false;
			
			switch (msgId) 
			{
				case 100100 :
				case 100102 : 
				case 100104 : 
				case 100106 : 
				case 100108 : 
				case 100110 : 
				case 100112 :
				case 100114 : 
				case 100116 : 
				case 100118 :
				case 100120 :
				case 100122 : 
				case 100123 : 
				case 100301 : 
				case 100306 : 
				{
					doCheck = true;
					break;
				}
				default: 
					doCheck = false;
			} //switch
			return doCheck;
		} // needsPreCheck
		
		// Commands that call PrinterQueue.endCommand() after they ran.
		boolean needsPostCheck(int msgId) 
		{
			boolean doCheck = false;
			
			switch (msgId) 
			{
				case 100100 :
				case 100102 : 
				case 100104 : 
				case 100106 : 
				case 100108 : 
				case 100110 : 
				case 100112 :
				case 100114 : 
				case 100116 : 
				case 100118 :
				case 100120 :
				case 100122 : 
				case 100123 : 
				case 100302 : 
				case 100306 :
				{
					doCheck = true;
					break;
				}
				default: 
					doCheck = false;
			} // switch
			return doCheck;
		} // needsPostCheck
		
		@Override
		public void handleMessage(Message msg) 
		{			
			// Commands 100004, 100304 and 100307 are in neither list and run without
			// beginCommand()/endCommand().
			if (needsPreCheck(msg.what)) {
				PrinterQueue.beginCommand();
			} // if	
			
			switch (msg.what) 
			{
				// print a text string
				case 100004: 
				{
						// Stays true if printText() throws, because the reset below is then
						// skipped.
						busy = true;
						BitmapCodec.setMode(2);
						String inStr = (String)msg.obj;
						
						boolean result = PrinterCore.printText(inStr);
						
						// The reply goes out before notifyPrinted(), which runs only on success.
						Message reply = replyHandler.obtainMessage(100005);
						if (result)
						{reply.arg1 = 1;}
						else
						{reply.arg1 = 0;}
							
						replyHandler.sendMessage(reply);

						if (result) {
							PrinterQueue.notifyPrinted();
						} // if result
						busy = false;
						break;
				}
					
				// write a byte buffer
				case 100100: 
				{
						Bundle data = msg.getData();
						byte[] chBuff = data.getByteArray("bytespara1");
						int startRow = data.getInt("intpara1");
						int startColumn = data.getInt("intpara2");
						
						byte[] readyBuf = new byte[1];
						// Every printer command waits for readiness first; on timeout the command
						// body is skipped and arg1 = 0 is sent.
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						// Set data
						Message replyMsg;
						
						replyMsg = replyHandler.obtainMessage(100101);
						if (printerReady) {
							BitmapCodec.write(chBuff, startRow, startColumn);
							// Success comes from the ready wait alone; the value returned by
							// write() is not checked.
							replyMsg.arg1 = 1; // success
						} else {
							replyMsg.arg1 = 0; // failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						
						break;
				}
				
				// send raw bytes
				case 100104: 
				{
						Bundle data = msg.getData();
						byte[] chBuff = data.getByteArray("bytespara1");
						boolean printerReady = true;
						byte[] readyBuf = new byte[1];
						printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg = replyHandler.obtainMessage(100105);
						if (printerReady)
						{
							PrinterNative.writeBytes(chBuff);
							replyMsg.arg1 = 1; // success
						} else {
							replyMsg.arg1 = 0;  // failed
						} 
						replyHandler.sendMessage(replyMsg);
						break;
				} // case 100104
						
				// send two byte buffers
				case 100106: 
				{
						Bundle data = msg.getData();
						byte[] bmpByte = data.getByteArray("bytespara1");
						byte[] sndBuf = data.getByteArray("bytespara2");
						boolean printerReady = true;
						byte[] readyBuf = new byte[1];
						printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg = replyHandler.obtainMessage(100107);
						// && short-circuits, so the buffers are not written when the printer is
						// not ready.
						if (printerReady && PrinterNative.writeBuffers(bmpByte, sndBuf)) {
							replyMsg.arg1 = 1; // print success
						} else {
							replyMsg.arg1 = 0;
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;
				} // case 100106
				
				// write a byte buffer without waiting for the printer; succeeds when all bytes were written
				case 100304: 
				{
						Bundle data = msg.getData();
						byte[] bmpByte = data.getByteArray("bytespara1");
						int imgRows = data.getInt("intpara1");
						int imgCols = data.getInt("intpara2");
						int rc = BitmapCodec.write(bmpByte, imgRows, imgCols);
						Message replyMsg = replyHandler.obtainMessage(100305);
						
						// No ready wait here. Success means write() returned exactly imgCols, for
						// example 48 when intpara2 was 48.
						if (rc == imgCols) {
							replyMsg.arg1 = 1; // print success
						} else {
							replyMsg.arg1 = 0;
						} 
						replyHandler.sendMessage(replyMsg);
						break;
				} // case 100304
				
				// print a bitmap
				case 100108: {
						Bundle data = msg.getData();
						Bitmap tmpbmp = (Bitmap) data.getParcelable("parce1");
						int imgRows = data.getInt("intpara1");
						int imgCols = data.getInt("intpara2");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100109);
						if (printerReady) {
							PrinterNative.printBitmap(tmpbmp, imgRows, imgCols);						
							// Return to UI thread
							printerReady = PrinterNative.waitReady(readyBuf, 1000);
							if (printerReady) {
								replyMsg.arg1 = 1; // print success
							} else {
								replyMsg.arg1 = 0; // print fail
							} // if printerReady
						} else {
							replyMsg.arg1 = 0; // print fail
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;
				} // case 100108
					
				case 100112:
				{
						Bundle data = msg.getData();
						int iscontinue  = data.getInt("intpara1");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100113);
						if (printerReady) {
							PrinterNative.feedPaper(iscontinue);
							replyMsg.arg1 = 1; // access success
						} else {
							replyMsg.arg1 = 0; // access failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;	    	
				} // case 100112
					
				case 100116:
				{
						Bundle data = msg.getData();
						int nOnOff  = data.getInt("intpara1");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100117);
						if (printerReady) {
							PrinterNative.setAllBits(nOnOff);
							replyMsg.arg1 = 1; // access printer success
						} else {
					    	replyMsg.arg1 = 0; // access printer failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;
						
				} // case 100116
					
					case 100118: 
					{
						Bundle data = msg.getData();
						int addr = data.getInt("intpara1");	
						int val = data.getInt("intpara2");	
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100119);
						if(printerReady)
						{
								PrinterNative.setBit(addr ,val);
								replyMsg.arg1 = 1; // access printer success
						} else {
					    	replyMsg.arg1 = 0; // access printer failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break; 
					} // case 100118
					
					// draw a text string
					case 100120: 
					{
						Bundle data = msg.getData();
						String  InStr  = data.getString("strpara1");
						int cfont         = data.getInt("intpara1");
						int x =data.getInt("intpara2");
						int y =data.getInt("intpara3");
						int w =data.getInt("intpara4");
						int h =data.getInt("intpara5");
						int orientation =data.getInt("intpara6");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100121);
						if (printerReady) {

							PrinterNative.drawText(InStr, cfont, x, y, w, h, orientation);
							replyMsg.arg1 = 1; // access printer success
							// Unlike most cases, the reply is sent inside each branch.
							replyHandler.sendMessage(replyMsg);
						} else {
							replyMsg.arg1 = 0; // access printer failed
							replyHandler.sendMessage(replyMsg);
						} // if printerReady
						break;
					} // case 100120
			
				case 100123: 
				{
						Bundle data = msg.getData();
						String  InStr  = data.getString("strpara1");
						int cfont =data.getInt("intpara1");
						int x =data.getInt("intpara2");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100124);
						if (printerReady) 
						{
								PrinterNative.drawString(InStr,cfont,x);
								replyMsg.arg1 = 1; // access printer success
						}else{
							replyMsg.arg1 = 0; // access printer failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;							
				} // case 100123
						
				// draw two text strings
				case 100110: 
				{
						Bundle data = msg.getData();
						String  InStr  = data.getString("strpara1");
						String  secondStr  = data.getString("strpara2");
						int cfont =data.getInt("intpara1");
						int x =data.getInt("intpara2");
						int y =data.getInt("intpara3");
						int w =data.getInt("intpara4");
						int h =data.getInt("intpara5");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100111);
						if (printerReady) 
						{
							PrinterNative.drawTextPair(InStr,secondStr,cfont,x,y,w,h);
							replyMsg.arg1 = 1; // access printer success
						}else{
							replyMsg.arg1 = 0; // access printer failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;							
				} // case 100110
						
				case 100114: 
				{
						Bundle data = msg.getData();
						int speed = data.getInt("intpara1");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						replyMsg = replyHandler.obtainMessage(100115);
						if (printerReady) 
						{
							PrinterNative.setSpeed(speed);
							replyMsg.arg1 = 1; // access printer success
						}else{
							replyMsg.arg1 = 0; // access printer failed
						} // if printerReady
						replyHandler.sendMessage(replyMsg);
						break;							
				} // case 100114
						
				// print a bitmap, answered with the same reply id as 100108
				case 100306: 
				{
						Bundle data = msg.getData();
						Bitmap bmps = (Bitmap)data.getParcelable("parce1");
						int width  = data.getInt("intpara1");
						int offset = data.getInt("intpara2");
						byte[] readyBuf = new byte[1];
						boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
						Message replyMsg;
						// Same reply id as 100108, so the UI cannot tell which bitmap command
						// answered.
						replyMsg = replyHandler.obtainMessage(100109);

						if (printerReady) {
							PrinterNative.drawBitmap(bmps, width, offset);
							printerReady = PrinterNative.waitReady(readyBuf, 1000);
							if (printerReady) {
								replyMsg.arg1 = 1; // print success
								replyHandler.sendMessage(replyMsg);
							} else {
								replyMsg.arg1 = 0; // print fail
								replyHandler.sendMessage(replyMsg);
							} // if printerReady
						} else {
							replyMsg.arg1 = 0; // print fail
							replyHandler.sendMessage(replyMsg);
						} // if printerReady
						break;
				} // case 100306
								
				case 100122: 
				{
					Bundle data = msg.getData();
					String inStr = data.getString("strpara1");
					int row = data.getInt("intpara1");
					int cols = data.getInt("intpara2");
					byte[] readyBuf = new byte[1];
					boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
					Message replyMsg;
					// This reply id equals the draw-string command 100123, but it goes to the UI
					// handler, not workHandler, so it is not run again here.
					replyMsg = replyHandler.obtainMessage(100123);
					if (printerReady) 
					{
						PrinterNative.printString(inStr,row,cols);
						replyMsg.arg1 = 1; // access printer success
					}else{
						replyMsg.arg1 = 0; // access printer failed
					} // if printerReady
					replyHandler.sendMessage(replyMsg);
					break;							
				} // case 100122

				// render text into a bitmap 384 pixels wide and print it
				case 100307:
				{
					Bundle data = msg.getData();
					int textSize = data.getInt("intpara1");
					// Missing text becomes "" instead of null, so StaticLayout always gets a
					// string.
					String text = data.getString("strpara1", "");
					TextPaint paint = new TextPaint();
					paint.setColor(Color.BLACK);
					paint.setTextSize(textSize);
					// Wraps at 384 pixels, the same width as the bitmap, with spacing multiplier
					// 1.0, one extra pixel per line and font padding included.
					StaticLayout layout = new StaticLayout(text, paint, 384,
							Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
					// The height comes from the wrapped layout, so longer text gives a taller
					// bitmap.
					Bitmap bitmap = Bitmap.createBitmap(384, layout.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					// ARGB_8888 bitmaps start transparent, so the background is filled white
					// before the text is drawn.
					canvas.drawColor(Color.WHITE);
					layout.draw(canvas);
					byte[] readyBuf = new byte[1];
					boolean printerReady = PrinterNative.waitReady(readyBuf, 1000);
					Message replyMsg;
					// Shares reply id 100109 with the other bitmap prints.
					replyMsg = replyHandler.obtainMessage(100109);
					if (printerReady) {
						PrinterNative.printBitmap(bitmap, 384, 0);
						printerReady = PrinterNative.waitReady(readyBuf, 1000);
						if (printerReady) {
							replyMsg.arg1 = 1; // print success
						} else {
							replyMsg.arg1 = 0; // print fail
						} // if printerReady
					} else {
						replyMsg.arg1 = 0; // print fail
					} // if printerReady
					replyHandler.sendMessage(replyMsg);
					break;
				} // case 100307

					default: 
						break;
				}// switch
		     	
				if (needsPostCheck(msg.what)) {
					// Runs after the switch, so an exception thrown inside a case skips
					// endCommand().
					PrinterQueue.endCommand();
				}			
		} // handleMessage
	} // class PrintHandler
}
