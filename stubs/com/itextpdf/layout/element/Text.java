/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.ElementPropertyContainer;
import com.lowagie.text.Chunk;

public class Text extends ElementPropertyContainer<Text> implements ILeafElement {
    private final String text;
    private float rise;

    public Text(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public Text setTextRise(float rise) {
        this.rise = rise;
        return this;
    }

    public Chunk toPdf(Style parent) {
        Chunk chunk = new Chunk(text, style(parent).toFont());
        if (rise != 0) chunk.setTextRise(rise);
        return chunk;
    }
}
