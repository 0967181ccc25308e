/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.renderer;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.element.Cell;

/** Draws under a cell's content; OpenPDF lays out and draws the content itself. */
public class CellRenderer implements IRenderer {
    protected final Cell modelElement;
    private Rectangle occupiedArea = new Rectangle(0, 0, 0, 0);

    public CellRenderer(Cell modelElement) {
        this.modelElement = modelElement;
    }

    public void setOccupiedArea(Rectangle area) {
        occupiedArea = area;
    }

    public Rectangle getOccupiedAreaBBox() {
        return new Rectangle(occupiedArea.getX(), occupiedArea.getY(), occupiedArea.getWidth(), occupiedArea.getHeight());
    }

    protected Border[] getBorders() {
        return new Border[4];
    }

    /** The rectangle less (or, reversed, plus) the border widths. */
    protected Rectangle applyBorderBox(Rectangle rect, Border[] borders, boolean reverse) {
        float top = width(borders[0]), right = width(borders[1]), bottom = width(borders[2]), left = width(borders[3]);
        float sign = reverse ? -1 : 1;
        return new Rectangle(rect.getX() + sign * left, rect.getY() + sign * bottom,
                rect.getWidth() - sign * (left + right), rect.getHeight() - sign * (top + bottom));
    }

    private static float width(Border border) {
        return border == null ? 0 : border.getWidth();
    }

    @Override
    public void draw(DrawContext drawContext) {
    }
}
