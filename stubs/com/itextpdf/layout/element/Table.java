/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.properties.UnitValue;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Header cells repeat at the top of each page and footer cells at the bottom, as in iText; in
 * OpenPDF both are header rows, the footer ones last. With no body cells they are plain rows, as
 * OpenPDF draws nothing of a table that is all header rows, and iText draws them once.
 */
public class Table extends BlockElement<Table> {
    private final float[] widths;
    private final List<Cell> header = new ArrayList<>();
    private final List<Cell> body = new ArrayList<>();
    private final List<Cell> footer = new ArrayList<>();

    public Table(UnitValue[] columnWidths) {
        widths = new float[columnWidths.length];
        for (int i = 0; i < widths.length; i++) widths[i] = columnWidths[i].getValue();
    }

    public Table useAllAvailableWidth() {
        return this;
    }

    public Table addCell(Cell cell) {
        body.add(cell);
        return this;
    }

    public Table addHeaderCell(Cell cell) {
        header.add(cell);
        return this;
    }

    public Table addFooterCell(Cell cell) {
        footer.add(cell);
        return this;
    }

    @Override
    public PdfPTable toPdf(Style parent) {
        Style s = style(parent);
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        table.setSplitLate(false);
        table.setSpacingBefore(marginTop != null ? marginTop : 0);
        table.setSpacingAfter(marginBottom != null ? marginBottom : 0);
        int headerRows = add(table, header, s);
        int footerRows = add(table, footer, s);
        if (headerRows + footerRows > 0 && !body.isEmpty()) {
            table.setHeaderRows(headerRows + footerRows);
            table.setFooterRows(footerRows);
        }
        add(table, body, s);
        table.completeRow();
        return table;
    }

    /**
     * Adds the cells placed left to right with their spans, and returns how many rows they fill.
     * Rows in which no cell starts are dropped (their height comes from the cells beside), so a
     * cell spanning them spans only the rows that remain.
     */
    private int add(PdfPTable table, List<Cell> cells, Style s) {
        int n = widths.length;
        List<boolean[]> grid = new ArrayList<>();
        int[] starts = new int[cells.size()];
        java.util.TreeSet<Integer> startRows = new java.util.TreeSet<>();
        int row = 0, col = 0;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            while (true) {
                while (grid.size() <= row) grid.add(new boolean[n]);
                if (col + Math.min(n, cell.getColspan()) > n) { row++; col = 0; continue; }
                if (grid.get(row)[col]) { col++; continue; }
                break;
            }
            for (int r = row; r < row + cell.getRowspan(); r++) {
                while (grid.size() <= r) grid.add(new boolean[n]);
                for (int c = col; c < Math.min(n, col + cell.getColspan()); c++) grid.get(r)[c] = true;
            }
            starts[i] = row;
            startRows.add(row);
            col += cell.getColspan();
        }
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            int spanned = startRows.subSet(starts[i], starts[i] + cell.getRowspan()).size();
            table.addCell(cell.toPdf(s, Math.max(1, spanned)));
        }
        return startRows.size();
    }
}
