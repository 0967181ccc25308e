/*
 * Cell renderer for iText layout that outlines its cell with a rounded rectangle. The rectangle is
 * filled with the given color and stroked in black when colored is true, and only stroked
 * otherwise. The standard cell drawing then runs on top of it.
 */
package app.invoice;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.ColorConstants;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.renderer.CellRenderer;
import com.itextpdf.layout.renderer.DrawContext;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class ColoredBorderShape extends CellRenderer {

    private final boolean colored;
    private final Color borderColor;

    public ColoredBorderShape(Cell modelElement, boolean colored, Color color) {
        super(modelElement);
        Intrinsics.checkNotNullParameter(modelElement, "modelElement");
        Intrinsics.checkNotNullParameter(color, "color");
        this.colored = colored;
        this.borderColor = color;
    }

    // Draws a rounded rectangle inset from the bounds before the default drawing
    @Override
    public void draw(DrawContext drawContext) {
        Intrinsics.checkNotNullParameter(drawContext, "drawContext");
        // Passing false to applyBorderBox shrinks the occupied area by the border widths, so the
        // shape sits inside the cell's own borders.
        Rectangle bounds = applyBorderBox(getOccupiedAreaBBox(), getBorders(), false);
        PdfCanvas canvas = drawContext.getCanvas();
        // The path is inset one point on each side with a 5-point corner radius, so a 100x20 box
        // becomes a 98x18 path.
        canvas.roundRectangle(bounds.getX() + 1, bounds.getY() + 1, bounds.getWidth() - 2, bounds.getHeight() - 2, 5D);
        if (colored) {
            Timber.d("drawBorder: isColored");
            canvas.setFillColor(borderColor).setStrokeColor(ColorConstants.BLACK).fillStroke();
        } else {
            canvas.stroke();
        }
        // The default cell drawing runs after the shape is painted, so the cell's own output lands
        // above the rounded rectangle.
        super.draw(drawContext);
    }

}
