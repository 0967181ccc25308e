/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.properties.HorizontalAlignment;
import com.itextpdf.layout.renderer.CellRenderer;
import com.itextpdf.layout.renderer.DrawContext;
import com.itextpdf.layout.renderer.IRenderer;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

public class Cell extends BlockElement<Cell> {
    private final int rowspan, colspan;
    private final List<Object> content = new ArrayList<>();
    private IRenderer renderer;

    public Cell() {
        this(1, 1);
    }

    public Cell(int rowspan, int colspan) {
        this.rowspan = rowspan;
        this.colspan = colspan;
    }

    public int getRowspan() { return rowspan; }
    public int getColspan() { return colspan; }

    public Cell add(IBlockElement element) {
        content.add(element);
        return this;
    }

    public Cell add(Image image) {
        content.add(image);
        return this;
    }

    /** A renderer of the app's own whose draw() runs under the cell's content. */
    public void setNextRenderer(IRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public PdfPCell toPdf(Style parent) {
        return toPdf(parent, rowspan);
    }

    /** The cell spanning the given number of table rows. */
    public PdfPCell toPdf(Style parent, int rows) {
        Style s = style(parent);
        PdfPCell cell = new PdfPCell();
        cell.setRowspan(rows);
        cell.setColspan(colspan);
        cell.setUseAscender(true);
        cell.setPadding(padding != null ? padding : 2);
        if (paddingTop != null) cell.setPaddingTop(paddingTop);
        if (paddingBottom != null) cell.setPaddingBottom(paddingBottom);
        if (minHeight != null) cell.setMinimumHeight(minHeight);
        if (backgroundColor != null) cell.setBackgroundColor(backgroundColor.toAwt());
        applyBorders(cell);
        if (verticalAlignment != null) {
            switch (verticalAlignment) {
                case MIDDLE: cell.setVerticalAlignment(Element.ALIGN_MIDDLE); break;
                case BOTTOM: cell.setVerticalAlignment(Element.ALIGN_BOTTOM); break;
                default: cell.setVerticalAlignment(Element.ALIGN_TOP);
            }
        }
        for (Object part : content) {
            if (part instanceof Image) {
                com.lowagie.text.Image image = ((Image) part).toPdf();
                image.setAlignment(s.alignment());
                cell.addElement(image);
            } else {
                Element element = ((BlockElement<?>) part).toPdf(s);
                if (element instanceof PdfPTable && horizontalAlignment == HorizontalAlignment.RIGHT) {
                    ((PdfPTable) element).setHorizontalAlignment(Element.ALIGN_RIGHT);
                }
                cell.addElement(element);
            }
        }
        if (renderer != null) {
            final IRenderer drawer = renderer;
            cell.setCellEvent((c, position, canvases) -> {
                if (drawer instanceof CellRenderer) ((CellRenderer) drawer).setOccupiedArea(new com.itextpdf.kernel.geom.Rectangle(position.getLeft(), position.getBottom(),
                        position.getWidth(), position.getHeight()));
                drawer.draw(new DrawContext(canvases[PdfPTable.BACKGROUNDCANVAS]));
            });
        }
        return cell;
    }

    private void applyBorders(PdfPCell cell) {
        int sides = Rectangle.BOX;
        float width = 0.5f;
        if (borderSet) {
            if (border == Border.NO_BORDER) sides = Rectangle.NO_BORDER;
            else width = border.getWidth();
            if (border != null && border.getColor() != null) cell.setBorderColor(border.getColor().toAwt());
        }
        if (borderTop != null) sides |= Rectangle.TOP;
        if (borderBottom != null) sides |= Rectangle.BOTTOM;
        cell.setBorder(sides);
        cell.setBorderWidth(width);
        // The top and bottom borders lend only their width here and their colour is dropped, so
        // they take the cell's border colour, unlike iText, which draws each side in its own
        // colour.
        if (borderTop != null) cell.setBorderWidthTop(borderTop.getWidth());
        if (borderBottom != null) cell.setBorderWidthBottom(borderBottom.getWidth());
    }
}
