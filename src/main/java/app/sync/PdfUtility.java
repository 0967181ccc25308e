/*
 * Builds a six-column PDF report table with iText and can stamp page numbers onto an existing PDF.
 * Callers first set the column widths, add data rows by index and build the total row, all kept in
 * fields. writeReport then assembles a titled header, the data rows in index order and the total
 * footer into one A4 table and writes it to a file. addPageNumbers works separately, reading one
 * finished file and writing a numbered copy to another path.
 */
package app.sync;

import com.itextpdf.layout.element.Cell;
import com.itextpdf.kernel.colors.DeviceGray;
import com.itextpdf.layout.Document;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.properties.TextAlignment;
import com.itextpdf.layout.properties.UnitValue;
import com.itextpdf.layout.properties.VerticalAlignment;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class PdfUtility {

    /**
     * Data rows keyed by their position; adding a row with an index already present replaces the
     * earlier row.
     */
    private final HashMap<Integer,Cell[]> rowsByIndex = new HashMap<Integer, Cell[]>();
    private Cell[] headerCells;
    private Cell[] totalCells;
    /**
     * Relative column widths that writeReport converts to percentages; every row built here has
     * six cells, so six widths fill each table row exactly.
     */
    private float[] columnWidths;
    public void setColumnWidths(float[] columnWidths){
        this.columnWidths = columnWidths;
    }
    /**
     * Uses the standard Times-Bold font, whose creation can throw IOException; the empty third
     * cell keeps the six-cell layout, and each call replaces any earlier total row.
     */
    public void buildTotalRow(String item,String sub,String net,String total) throws IOException {
        PdfFont boldFont = PdfFontFactory.createFont("Times-Bold");
        totalCells = new Cell[]{
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph("Total")),
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph(item)),
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph("")),
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph(sub)),
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph(net)),
                new Cell().setTextAlignment(TextAlignment.CENTER).setFont(boldFont).add(new Paragraph(total))
        };
    }

    public void buildHeaderRow(){
        Cell header1 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Date"));
        Cell header2 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Bill No."));
        Cell header3 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Name"));
        Cell header4 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Total"));
        Cell header5 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Paid"));
        Cell header6 = new Cell()
                .setBackgroundColor(new DeviceGray(0.75f))
                .add(new Paragraph("Due"));
        headerCells = new Cell[]{header1,header2,header3,header4,header5,header6};
    }

    public void addPageNumbers(String oldPath,String newPath) throws IOException {
        Log.d("PDFUtility", "addPageNumbers: ");
        // The source is read from oldPath and the stamped copy goes to newPath; closing the
        // Document at the end flushes and closes both.
        PdfDocument exitingFile = new PdfDocument(new PdfReader(oldPath), new PdfWriter(newPath));
        Document document = new Document(exitingFile);
        // Pages are addressed from 1; on an A4 page of 595 by 842 points, x 559 and y 806
        // right-align the text 36 points in from the right and top edges, giving lines such as
        // "page 2 of 5".
        float y = 806;
        float x = 559;
        int numOfPages = exitingFile.getNumberOfPages();

        for(int i=1; i<=numOfPages; i++){
            document.showTextAligned(new Paragraph(String.format("page %s of %s", i, numOfPages)), x, y, i,
                    TextAlignment.RIGHT, VerticalAlignment.BOTTOM, 0f);
        }

        document.close();
    }

    public void addRow(int index,String field1,String field2,String field3,
                       String field4,String field5,String field6){
        rowsByIndex.put(index,new Cell[]{
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field1)),
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field2)),
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field3)),
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field4)),
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field5)),
                new Cell().setTextAlignment(TextAlignment.CENTER).add(new Paragraph(field6))
        });
    }

    /**
     * Requires setColumnWidths and buildTotalRow to have been called first, since columnWidths and
     * totalCells are used without checks; header cells repeat on each page the table spans.
     */
    public void writeReport(String dest,String title) throws IOException {

        PdfWriter pdfWriter = new PdfWriter(dest);
        PdfDocument doc = new PdfDocument(pdfWriter);
        Document document = new Document(doc, PageSize.A4);
        Table table = new Table(UnitValue.createPercentArray(columnWidths));
        table.useAllAvailableWidth();
        PdfFont boldFont = PdfFontFactory.createFont("Courier-Bold");
        // The title cell spans one row and six columns, so it sits above all six column headings.
        Cell headerCell = new Cell(1,6).add(new Paragraph(title))
                .setFont(boldFont)
                .setFontSize(16)
                .setFontColor(DeviceGray.BLACK)
                .setTextAlignment(TextAlignment.CENTER);
        table.addHeaderCell(headerCell);
        for(int z=0;z<2;z++){
            buildHeaderRow();
            for(Cell cell:headerCells){
                if(z==0){
                    table.addHeaderCell(cell);
                }
            }
        }
        // Reads keys 0 up to the map size minus one, so rows must be added with indices running
        // from zero without gaps; three rows need indices 0, 1 and 2.
        for(int i=0;i<rowsByIndex.size();i++){
            Cell[] rows = rowsByIndex.get(i);
            for(Cell cell:rows){
                table.addCell(cell);
            }
        }

        for(Cell cell:totalCells){
            table.addFooterCell(cell);
        }

       document.add(table);
       document.close();

    }

}
