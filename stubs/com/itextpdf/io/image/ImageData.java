/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.io.image;

public class ImageData {
    final byte[] bytes;

    ImageData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getData() {
        return bytes;
    }
}
