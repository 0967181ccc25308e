/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.properties.HorizontalAlignment;
import com.itextpdf.layout.properties.TextAlignment;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

/** The style properties an element sets; font ones pass on to its children, as in iText. */
public abstract class ElementPropertyContainer<T> {
    protected Float fontSize;
    protected Color fontColor;
    protected Boolean bold;
    protected PdfFont font;
    protected TextAlignment textAlignment;
    protected HorizontalAlignment horizontalAlignment;
    protected Color backgroundColor;
    protected boolean borderSet;
    protected Border border;
    protected Border borderTop;
    protected Border borderBottom;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setFontSize(float size) { fontSize = size; return self(); }
    public T setFontColor(Color color) { fontColor = color; return self(); }
    public T setBold() { bold = true; return self(); }
    public T setFont(PdfFont font) { this.font = font; return self(); }
    public T setTextAlignment(TextAlignment alignment) { textAlignment = alignment; return self(); }
    public T setHorizontalAlignment(HorizontalAlignment alignment) { horizontalAlignment = alignment; return self(); }
    public T setBackgroundColor(Color color) { backgroundColor = color; return self(); }
    public T setBorder(Border border) { borderSet = true; this.border = border; return self(); }
    public T setBorderTop(Border border) { borderTop = border; return self(); }
    public T setBorderBottom(Border border) { borderBottom = border; return self(); }

    /** The inherited style with this element's own properties over it. */
    public Style style(Style parent) {
        Style s = new Style(parent);
        if (fontSize != null) s.fontSize = fontSize;
        if (fontColor != null) s.fontColor = fontColor;
        if (bold != null) s.bold = bold;
        if (font != null) s.font = font;
        if (textAlignment != null) s.textAlignment = textAlignment;
        return s;
    }

    /** Inherited text properties. */
    public static final class Style {
        public float fontSize = 12;
        public Color fontColor;
        public boolean bold;
        public PdfFont font;
        public TextAlignment textAlignment;

        public Style(Style parent) {
            if (parent != null) {
                fontSize = parent.fontSize;
                fontColor = parent.fontColor;
                bold = parent.bold;
                font = parent.font;
                textAlignment = parent.textAlignment;
            }
        }

        public Font toFont() {
            try {
                // When a font is set, bold is ignored here, whereas iText's setBold simulates bold
                // on any font; without a font, bold only picks Helvetica-Bold over Helvetica.
                BaseFont base = font != null ? font.toBaseFont()
                        : BaseFont.createFont(bold ? BaseFont.HELVETICA_BOLD : BaseFont.HELVETICA, BaseFont.WINANSI, false);
                Font f = new Font(base, fontSize);
                if (fontColor != null) f.setColor(fontColor.toAwt());
                return f;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public int alignment() {
            if (textAlignment == null) return com.lowagie.text.Element.ALIGN_LEFT;
            switch (textAlignment) {
                case CENTER: return com.lowagie.text.Element.ALIGN_CENTER;
                case RIGHT: return com.lowagie.text.Element.ALIGN_RIGHT;
                // JUSTIFIED_ALL gets OpenPDF's plain justification here, so its last line stays
                // left-aligned, unlike iText, which stretches that line too.
                case JUSTIFIED: case JUSTIFIED_ALL: return com.lowagie.text.Element.ALIGN_JUSTIFIED;
                default: return com.lowagie.text.Element.ALIGN_LEFT;
            }
        }
    }
}
