/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.lowagie.text.Chunk;

import java.util.ArrayList;
import java.util.List;

public class Paragraph extends BlockElement<Paragraph> {
    private final List<Object> parts = new ArrayList<>();

    public Paragraph() {
    }

    public Paragraph(String text) {
        add(text);
    }

    public Paragraph add(String text) {
        parts.add(new Text(text));
        return this;
    }

    public Paragraph add(ILeafElement element) {
        parts.add(element);
        return this;
    }

    @Override
    public com.lowagie.text.Paragraph toPdf(Style parent) {
        Style s = style(parent);
        com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph();
        p.setLeading(0, 1.2f);
        p.setAlignment(s.alignment());
        if (marginTop != null) p.setSpacingBefore(marginTop);
        if (marginBottom != null) p.setSpacingAfter(marginBottom);
        for (Object part : parts) {
            if (part instanceof Text) p.add(((Text) part).toPdf(s));
            else p.add(new Chunk(((Image) part).toPdf(), 0, 0, true));
        }
        if (parts.isEmpty()) p.add(new Chunk(" ", s.toFont()));
        return p;
    }
}
