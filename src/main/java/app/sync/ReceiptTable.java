/*
 * Formats receipt rows as fixed-width text. A screen calls configure once for a layout, then for
 * each row clears the held cells, adds the new ones and reads getRowText; getSeparator and
 * getFooter give full-width rule lines. The cells sit in one list kept between calls, and adding
 * appends to it, so each row must be cleared before the next is added. The Context passed to the
 * constructor is not kept.
 */
package app.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one receipt row at a time as fixed-width text for the ESC/POS printer. The line is
 * lineWidth characters; every column but the flexible one is columnWidth wide, the flexible one
 * takes what is left. Text longer than its column wraps onto further lines when wrap is set, and is
 * cut otherwise. The print screens call the same few operations under several names; each name
 * below is one they call.
 */
public class ReceiptTable {

    /**
     * Characters per printed line; the rule lines are exactly this long.
     */
    private final int lineWidth;
    /**
     * Width of each fixed column when a flexible column is set; an equal split ignores it.
     */
    private final int columnWidth;
    private int columns = 1;
    private int flexibleColumn = -1;
    private int rightAlignedColumn = -1;
    private boolean wrap = true;
    /**
     * Cells of the current row in column order; cells past the column count are ignored, and
     * missing or null ones print blank.
     */
    private final List<String> row = new ArrayList<>();

    public ReceiptTable(Context context, int lineWidth, int columnWidth) {
        this.lineWidth = lineWidth;
        this.columnWidth = columnWidth;
    }

    /**
     * columns: how many; flexibleColumn: the one that takes the rest of the line, left-aligned
     * (-1: all equal); rightAlignedColumn: the one aligned right (-1: none); wrap: long text wraps.
     */
    public void configure(int columns, int flexibleColumn, int rightAlignedColumn, boolean wrap) {
        // At least one column, so widths() never divides by zero.
        this.columns = Math.max(1, columns);
        this.flexibleColumn = flexibleColumn;
        this.rightAlignedColumn = rightAlignedColumn;
        this.wrap = wrap;
    }

    /**
     * Appends rather than replaces: without clearRow first, the earlier cells stay in the first
     * columns.
     */
    public void addRow(List<String> cells) {
        row.addAll(cells);
    }

    public void clearRow() {
        row.clear();
    }

    /** The row as text: one line, or several when a cell wraps. */
    public String getRowText() {
        int[] widths = widths();
        List<List<String>> parts = new ArrayList<>();
        int lines = 1;
        for (int c = 0; c < columns; c++) {
            String cell = c < row.size() && row.get(c) != null ? row.get(c) : "";
            List<String> chunks = new ArrayList<>();
            // Text width is the column width less one for the space after every column but the
            // last. With lineWidth 32, columnWidth 8, three columns and flexible column 0, widths
            // are 16, 8, 8 and text widths 15, 7, 8, which with two spaces fill 32. The floor of 1
            // keeps the wrap loop's step above zero.
            int w = Math.max(1, widths[c] - (c < columns - 1 ? 1 : 0));
            if (!wrap || cell.length() <= w) {
                chunks.add(cell.length() > w ? cell.substring(0, w) : cell);
            } else {
                // Cuts into w-character pieces regardless of words: "Chicken Biryani Large" at 15
                // gives "Chicken Biryani" and " Large".
                for (int i = 0; i < cell.length(); i += w) {
                    chunks.add(cell.substring(i, Math.min(cell.length(), i + w)));
                }
            }
            // The row takes as many lines as its longest wrapped cell; the other columns print
            // blank on the extra lines.
            lines = Math.max(lines, chunks.size());
            parts.add(chunks);
        }
        StringBuilder text = new StringBuilder();
        for (int l = 0; l < lines; l++) {
            if (l > 0) text.append('\n');
            for (int c = 0; c < columns; c++) {
                String chunk = l < parts.get(c).size() ? parts.get(c).get(l) : "";
                int w = widths[c] - (c < columns - 1 ? 1 : 0);
                // Chunks are never longer than w, so pad only adds spaces: before the text in the
                // right-aligned column, after it elsewhere.
                text.append(pad(chunk, w, c == rightAlignedColumn));
                if (c < columns - 1) text.append(' ');
            }
        }
        return text.toString();
    }

    public String getSeparator() {
        return repeat('-');
    }

    public String getFooter() {
        return repeat('=');
    }

    private int[] widths() {
        int[] widths = new int[columns];
        if (flexibleColumn < 0 || flexibleColumn >= columns) {
            // An equal split drops the remainder: 32 over 3 columns gives 10 each and a
            // 30-character row, two short of the rule lines.
            for (int c = 0; c < columns; c++) widths[c] = lineWidth / columns;
        } else {
            // The flexible column gets whatever the fixed columns leave, but never less than 1.
            int rest = lineWidth - columnWidth * (columns - 1);
            for (int c = 0; c < columns; c++) widths[c] = c == flexibleColumn ? Math.max(1, rest) : columnWidth;
        }
        return widths;
    }

    private static String pad(String s, int width, boolean right) {
        StringBuilder b = new StringBuilder();
        for (int i = s.length(); i < width; i++) b.append(' ');
        return right ? b + s : s + b;
    }

    private String repeat(char c) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lineWidth; i++) b.append(c);
        return b.toString();
    }

    // The same operations under the other names the screens call.
    public void setColumns(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void configureColumns(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void setColumnFormat(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void setColumnLayout(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void setColumnOptions(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void setColumnStyle(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void addColumn(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    public void setFormat(int a, int b, int c, boolean d) { configure(a, b, c, d); }
    /**
     * setRow appends like addRow, so it also needs a clear first.
     */
    public void setRow(List<String> cells) { addRow(cells); }
    public void setColumns(List<String> cells) { addRow(cells); }
    public void addCells(List<String> cells) { addRow(cells); }
    public void addColumns(List<String> cells) { addRow(cells); }
    public void reset() { clearRow(); }
    public void resetRow() { clearRow(); }
    public void clearRows() { clearRow(); }
    public void startRow() { clearRow(); }
    public void clear() { clearRow(); }
    public String getText() { return getRowText(); }
    public String getRow() { return getRowText(); }
    public String getRowsText() { return getRowText(); }
    public String formattedRow() { return getRowText(); }
    public String getFormattedRow() { return getRowText(); }
    public String rowText() { return getRowText(); }
    public String getRowLine() { return getRowText(); }
    public String getContent() { return getRowText(); }
    public String toText() { return getRowText(); }
    public String getTable() { return getRowText(); }
    public String getDividerLine() { return getSeparator(); }
    public String getDivider() { return getSeparator(); }
    public String getLine() { return getSeparator(); }
    public String getSeparatorLine() { return getSeparator(); }
    public String separatorLine() { return getSeparator(); }
    public String getRowSeparator() { return getSeparator(); }
    public String rowSeparator() { return getSeparator(); }
    /**
     * Both getHeaderLine and getSecondRowText return the dash rule, not row text.
     */
    public String getHeaderLine() { return getSeparator(); }
    public String getSecondRowText() { return getSeparator(); }
    public String getEndLine() { return getFooter(); }
    public String getFooterLine() { return getFooter(); }
    public String getFooterText() { return getFooter(); }
    public String getBottomLine() { return getFooter(); }
    public String closingLine() { return getFooter(); }
    public String footerLine() { return getFooter(); }
}
