package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import printer.PrinterWriter;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

    /** Keeps what the app writes to the printer's socket. */
    static class Recorder extends PipedOutputStream {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }
    }

    @After
    public void release() {
        BluetoothPrinterApp.releasePrinter(null);
    }

    /** A receipt printed the way the print screens do: heading, table rows, totals, words, QR. */
    @Test
    public void receiptBytesHoldRowsTotalsWordsAndQr() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        Recorder socket = new Recorder();
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(socket);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothPrinterApp.pairPrinter(app, screen, device.getAddress());
        for (int i = 0; i < 200 && !BluetoothPrinterApp.checkPrinterConnected(app, screen); i++) Thread.sleep(10);

        PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
        ReceiptTable table = new ReceiptTable(app, 32, 7);
        table.configure(4, 0, 3, true);
        printer.write(new byte[]{0x1B, 'a', 0x01});
        printer.printText("SALES BILL", "GBK");
        printer.printText(table.getSeparator(), "GBK");
        table.addRow(Arrays.asList("Item", "Qty", "Rate", "Total"));
        printer.printText(table.getRowText(), "GBK");
        table.clearRow();
        table.addRow(Arrays.asList("Basmati Rice 5kg bag", "2", "590.25", "1180.50"));
        printer.printText(table.getRowText(), "GBK");
        printer.printText(table.getFooter(), "GBK");
        printer.printText("Net Total: 1180.50", "GBK");
        printer.printText(DecimalWords.convert("1180.50") + " Only/-", "GBK");
        Bitmap qr = new BarcodeEncoder().encodeBitmap("bill 17", BarcodeFormat.QR_CODE, 240, 240);
        BitmapPrinter.printBitmap(app.getResources(), qr, printer);

        byte[] written = socket.bytes.toByteArray();
        String text = new String(written, StandardCharsets.ISO_8859_1);
        assertArrayEquals(new byte[]{0x1B, 'a', 0x01}, Arrays.copyOf(written, 3));
        assertTrue(text.contains("SALES BILL\n--------------------------------\n"));
        assertTrue(text.contains("Item       Qty    Rate     Total\n"));
        assertTrue(text.contains("Basmati Ri 2      590.25 1180.50\nce 5kg bag "));
        assertTrue(text.contains("Net Total: 1180.50\n"));
        assertTrue(text.contains("One Thousand One Hundred Eighty Point Fifty Only/-\n"));
        int qrAt = text.indexOf("\u001Dv0\u0000");
        assertEquals(30, written[qrAt + 4]); // 240 dots = 30 bytes a row
        assertEquals(240, (written[qrAt + 6] & 0xFF) | (written[qrAt + 7] & 0xFF) << 8);
        assertEquals(qrAt + 8 + 30 * 240, written.length);
    }
}
