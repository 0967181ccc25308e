package app.sync;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import mb.d_2;
import mb.k_2;
import mb.l_2;

import pa.f_2;

import sa.n0_2;
import sa.s0_2;
import sa.s_2;

import sb.d0_2;
import sb.e0_2;
import sb.z_2;

public class PdfUtility {

    /**
     * Keys must run 0..n-1 without gaps: writeReport reads indexes 0 to size()-1, so rows keyed 0,
     * 1, 3 leave index 2 null and fail there.
     */
    private final HashMap<Integer,d_2[]> rowsByIndex = new HashMap<Integer, d_2[]>();
    private d_2[] headerCells;
    private d_2[] totalCells;
    private float[] columnWidths;
    public void setColumnWidths(float[] columnWidths){
        this.columnWidths = columnWidths;
    }
    /**
     * Cells line up under the six headers: item under Bill No., blank under Name, then sub, net
     * and total under Total, Paid and Due. Must run before writeReport, which iterates totalCells.
     */
    public void buildTotalRow(String item,String sub,String net,String total) throws IOException {
        f_2 boldFont = pa.g_2.b("Times-Bold");
        totalCells = new d_2[]{
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2("Total")),
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2(item)),
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2("")),
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2(sub)),
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2(net)),
                new d_2().G0(z_2.CENTER).A0(boldFont).s1(new k_2(total))
        };
    }

    public void buildHeaderRow(){
        d_2 header1 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Date"));
        d_2 header2 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Bill No."));
        d_2 header3 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Name"));
        d_2 header4 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Total"));
        d_2 header5 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Paid"));
        d_2 header6 = new d_2()
                .Y(new ha.f_2(0.75f))
                .s1(new k_2("Due"));
        headerCells = new d_2[]{header1,header2,header3,header4,header5,header6};
    }

    public void addPageNumbers(String oldPath,String newPath) throws IOException {
        Log.d("PDFUtility", "addPageNumbers: ");
        s_2 exitingFile = new s_2(new n0_2(oldPath), new s0_2(newPath));
        kb.a_2 document = new kb.a_2(exitingFile);
        float y = 806;
        float x = 559;
        int numOfPages = exitingFile.j0();

        // Pages are numbered from 1 inclusive; a three-page file gets "page 1 of 3" through "page
        // 3 of 3".
        for(int i=1; i<=numOfPages; i++){
            document.T0(new k_2(String.format("page %s of %s", i, numOfPages)), x, y, i,
                    z_2.RIGHT, e0_2.BOTTOM, 0f);
        }

        document.close();
    }

    /**
     * Fields follow header order Date, Bill No., Name, Total, Paid, Due. Reusing an index replaces
     * the earlier row.
     */
    public void addRow(int index,String field1,String field2,String field3,
                       String field4,String field5,String field6){
        rowsByIndex.put(index,new d_2[]{
                new d_2().G0(z_2.CENTER).s1(new k_2(field1)),
                new d_2().G0(z_2.CENTER).s1(new k_2(field2)),
                new d_2().G0(z_2.CENTER).s1(new k_2(field3)),
                new d_2().G0(z_2.CENTER).s1(new k_2(field4)),
                new d_2().G0(z_2.CENTER).s1(new k_2(field5)),
                new d_2().G0(z_2.CENTER).s1(new k_2(field6))
        });
    }

    /**
     * setColumnWidths, addRow and buildTotalRow must run first; rows come out in index order, not
     * insertion order.
     */
    public void writeReport(String dest,String title) throws IOException {

        s0_2 pdfWriter = new s0_2(dest);
        s_2 doc = new s_2(pdfWriter);
        kb.a_2 document = new kb.a_2(doc, qa.d_2.j3);
        l_2 table = new l_2(d0_2.a(columnWidths));
        table.Q1();
        f_2 boldFont = pa.g_2.b("Courier-Bold");
        d_2 headerCell = new d_2(1,6).s1(new k_2(title))
                .A0(boldFont)
                .E0(16)
                .B0(ha.f_2.e3)
                .G0(z_2.CENTER);
        table.u1(headerCell);
        for(int z=0;z<2;z++){
            buildHeaderRow();
            for(d_2 cell:headerCells){
                if(z==0){
                    table.u1(cell);
                }
            }
        }
        for(int i=0;i<rowsByIndex.size();i++){
            d_2[] rows = rowsByIndex.get(i);
            for(d_2 cell:rows){
                table.s1(cell);
            }
        }

        for(d_2 cell:totalCells){
            table.t1(cell);
        }

       document.I0(table);
       document.close();

    }

}
