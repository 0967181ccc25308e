/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.kernel.colors;

public class DeviceGray extends Color {
    public static final DeviceGray BLACK = new DeviceGray(0f);

    public DeviceGray(float value) {
        super(Math.round(value * 255), Math.round(value * 255), Math.round(value * 255));
    }
}
