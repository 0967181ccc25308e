/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.properties;

public class UnitValue {
    private final float value;

    private UnitValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /** Columns in proportion to the given weights. */
    public static UnitValue[] createPercentArray(float[] weights) {
        UnitValue[] values = new UnitValue[weights.length];
        for (int i = 0; i < weights.length; i++) values[i] = new UnitValue(weights[i]);
        return values;
    }
}
