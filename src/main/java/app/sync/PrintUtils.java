/*
 * Turns a bitmap into a printer byte command and writes it through the shared static
 * PrinterWriter, which setPrinter must supply before any print call. bitmapToCommand reduces each
 * pixel to a '1' or '0' character and pads rows to whole bytes. It then converts each 8-character
 * group to two hex digits, prepends a header line carrying the byte width and height, and parses
 * all lines back into one byte array. The draw methods render text onto a white bitmap of the
 * requested size and send it through printBitmap.
 */
package app.sync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import printer.PrinterWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrintUtils {
    private static final byte[] newline = new byte[]{0x0A};
    private static final byte[] alignCenter = new byte[]{0x1B, 0x61, 0x01};
    private static final byte[] alignRight = new byte[]{0x1B, 0x61, 0x02};
    private static final byte[] alignLeft = new byte[]{0x1B, 0x61, 0x00};
    /**
     * Shared by every static method; sendBytes returns false while it is null, since the resulting
     * exception is caught.
     */
    static PrinterWriter printer;

    /**
     * Assumes each line's length is a multiple of 8, which bitmapToCommand guarantees by padding.
     */
    private static List<String> binaryToHexLines(List<String> binaryLines) {
        List<String> hexLines = new ArrayList<>();
        for (String line : binaryLines) {
            StringBuilder hexLine = new StringBuilder();
            for (int i = 0; i < line.length(); i += 8) {
                hexLine.append(PrintUtils.binaryOctetToHex(line.substring(i, i + 8)));
            }
            hexLines.add(hexLine.toString());
        }
        return hexLines;
    }

    private static String hexDigits = "0123456789ABCDEF";
    private static String[] binaryNibbles = {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111", "1000", "1001", "1010",
            "1011", "1100", "1101", "1110", "1111"};

    /**
     * Looks up each four-character half in binaryNibbles and appends the matching hex digit:
     * "10100011" yields "A3".
     */
    private static String binaryOctetToHex(String binaryOctet) {
        String left = binaryOctet.substring(0,4);
        String right = binaryOctet.substring(4,8);
        String hexValue = "";
        for (int i = 0; i < binaryNibbles.length; i++) {
            if (left.equals(binaryNibbles[i])) {
                hexValue += hexDigits.substring(i,i+1);
            }
        }
        for (int i = 0; i < binaryNibbles.length; i++) {
            if (right.equals(binaryNibbles[i])) {
                hexValue += hexDigits.substring(i,i+1);
            }
        }
        return hexValue;
    }

    /**
     * Returns null when a row needs more than 255 bytes or the height exceeds 255 rows, since each
     * must fit in two hex digits.
     */
    public static byte[] bitmapToCommand(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        List<String> binary = new ArrayList<>();
        // For a partial last byte, width 10 gives len 2, widthBytes 2 and six padding zeros, so
        // every row has 16 bits.
        int len = width % 8;
        int widthBytes;

        String rowBytes = "";
        if (len > 0) {
            widthBytes = width / 8 + 1;
            for (int i = 0; i < 8 - len; i++) {
                rowBytes = rowBytes + "0";
            }
        } else {
            widthBytes = width / 8;
            rowBytes = "";
        }

        for (int i = 0; i < height; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                int r, g, b;
                r = (color >> 16) & 0xFF;
                g = (color >> 8) & 0xFF;
                b = color & 0xFF;

                // A pixel counts as white only if red, green and blue all exceed 160; alpha is
                // ignored, so one darker channel makes it a printed dot.
                if (r > 160 && g > 160 && b > 160) {
                    sb.append("0");
                } else {
                    sb.append("1");
                }
            }
            if (len > 0) {
                sb.append(rowBytes);
            }
            binary.add(sb.toString());
        }

        List<String> hexLines = binaryToHexLines(binary);

        // Width and height are each written as two hex digits followed by "00": 48 bytes by 5 rows
        // become "3000" and "0500".
        String widthInHex = widthBytes != 0 ? Integer.toHexString(widthBytes) : "00";
        if (widthInHex.length() > 2) {
            return null;
        }
        if (widthInHex.length() == 1) {
            widthInHex = "0" + widthInHex;
        }
        widthInHex += "00";

        String heightInHex = Integer.toHexString(height);
        if (heightInHex.length() > 2) {
            return null;
        }
        if (heightInHex.length() == 1) {
            heightInHex = "0" + heightInHex;
        }
        heightInHex += "00";

        List<String> commandLines = new ArrayList<>();
        // The header is its own line so hexLinesToBytes converts it into bytes ahead of the image
        // rows.
        commandLines.add("1D763000" + widthInHex + heightInHex);
        commandLines.addAll(hexLines);
        return hexLinesToBytes(commandLines);
    }

    private static byte[] hexLinesToBytes(List<String> hexLines) {
        List<byte[]> bytePerLines = new java.util.ArrayList<>();

        for (String line: hexLines){
            byte[] bytes = hexToBytes(line);
            bytePerLines.add(bytes);
        }

        return concatBytes(bytePerLines);
    }


    /**
     * A digit's position in hexDigits is its value; hexToBytes upper-cases input first.
     */
    private static byte hexValue(char hexDigit) {
        return (byte)PrintUtils.hexDigits.indexOf(hexDigit);
    }

    /**
     * Pairs characters into bytes, high nibble first; an odd trailing character is dropped and
     * null or empty input returns null.
     */
    private static byte[] hexToBytes(String hexString) {
        if ((hexString == null) || (hexString.equals(""))) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (PrintUtils.hexValue(hexChars[pos]) << 4 | PrintUtils.hexValue(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Sums lengths to size the array exactly, then copies each line in order at the running
     * offset.
     */
    private static byte[] concatBytes(List<byte[]> bytePerLines) {
        int size =0;

        for (byte[] b : bytePerLines){
            size += b.length;
        }
        byte[] data = new byte[size];
        int lastCount = 0;

        for (byte[] b: bytePerLines){
            System.arraycopy(b, 0, data, lastCount, b.length);
            lastCount = lastCount + b.length;
        }
        return data;
    }

    public static boolean printBitmap(Bitmap bitmap) {
        Log.d("UtilsPrinter", "printImage: enter");
        byte[] data = bitmapToCommand(bitmap);
        Log.d("UtilsPrinter", "printImage: command: " + Arrays.toString(data));
        return sendBytes(data);
    }

    /**
     * Any exception from the write is logged and reported as false rather than thrown.
     */
    public static boolean sendBytes(byte[] data) {
        try {
            Log.d("UtilsPrinter", "printUnicode: data: " + Arrays.toString(data));
            printer.write(data);
            return true;
        } catch (Exception e) {
             Log.e("UtilsPrinter", "printUnicode: error: ", e);
            e.printStackTrace();
            return false;
        }

    }

    /**
     * x and y locate the left end of the text baseline in a fresh white bitmap of width by height,
     * which is then printed.
     */
    public static void drawText(String text, int x, int y, float textSize, int width, int height) {
        Log.d("UtilsPrinter", "drawText: enter");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, textPaint);
        printBitmap(bitmap);
    }

    /**
     * Centers horizontally with CENTER alignment at half the width, and shifts the baseline so the
     * text's middle sits at half the height, minus 2: height 40, ascent -20 and descent 5 give 20
     * + 7.5 - 2 = 25.5.
     */
    public static void drawCenteredText(String text, float textSize, int width, int height, boolean bold) {
        Log.d("UtilsPrinter", "drawText: enter");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (bold) {
            Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            textPaint.setTypeface(tf);
        }
        float xPos = canvas.getWidth() / 2.0F;
        float yPos = canvas.getHeight() / 2.0F - (textPaint.descent() + textPaint.ascent()) / 2.0F - 2.0F;
        canvas.drawText(text, xPos, yPos , textPaint);
        printBitmap(bitmap);
    }

    /**
     * Same as drawText, with an optional bold default typeface.
     */
    public static void drawTextWithStyle(String text, int x, int y, float textSize, int width, int height, boolean bold) {
        Log.d("UtilsPrinter", "drawText: enter");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (bold) {
            Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            textPaint.setTypeface(tf);
        }
        canvas.drawText(text, x, y, textPaint);
        printBitmap(bitmap);
    }

    public static void setPrinter(PrinterWriter writer) {
        printer = writer;
    }
}
