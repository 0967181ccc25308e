package app.invoice;

/**
 * Adds a border path ahead of the base class drawing. borderColor is used only when colored is
 * true.
 */
public final class ColoredBorderShape extends tb.h_2 {

    private final boolean colored;
    private final ha.c_2 borderColor;

    public ColoredBorderShape(mb.d_2 modelElement, boolean colored, ha.c_2 color) {
        super(modelElement);
        kf.j_2.e(modelElement, "modelElement");
        kf.j_2.e(color, "color");
        this.colored = colored;
        this.borderColor = color;
    }

    // Draws a rounded rectangle inset from the bounds before the default drawing
    @Override
    public void o0(tb.l_2 drawContext) {
        kf.j_2.e(drawContext, "drawContext");
        qa.f_2 bounds = I(F0(), C0(), false);
        va.d_2 canvas = drawContext.a();
        canvas.Q(bounds.u() + 1, bounds.x() + 1, bounds.t() - 2, bounds.n() - 2, 5D);
        if (colored) {
            vk.a_2.a.a("drawBorder: isColored");
            canvas.X(borderColor).e0(ha.d_2.a).y();
        } else {
            canvas.l0();
        }
        // The base drawing runs after the border, so it paints over it.
        super.o0(drawContext);
    }

}
