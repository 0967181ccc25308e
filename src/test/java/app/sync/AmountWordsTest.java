/*
 * Checks the spoken-amount text the code produces, whole numbers through NumberToWords and decimal
 * strings through DecimalWords, calling both the convert and toWords entry points of each.
 */
package app.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount-in-words rules the receipts and invoices print. */
public class AmountWordsTest {

    @Test
    public void wholeAmounts() {
        assertEquals("Zero", NumberToWords.convert(0));
        assertEquals("Nineteen", NumberToWords.toWords(19));
        assertEquals("One Hundred", NumberToWords.convert(100));
        assertEquals("Two Million Five Thousand Forty Two", NumberToWords.convert(2_005_042));
    }

    @Test
    public void decimalAmounts() {
        assertEquals("One Thousand One Hundred Eighty Point Fifty", DecimalWords.convert("1180.50"));
        // With no whole part the text starts at Zero, and the fraction ".05" reads Five, so its
        // leading zero is not spoken.
        assertEquals("Zero Point Five", DecimalWords.toWords(".05"));
        // An all-zero fraction adds no Point part.
        assertEquals("Twelve", DecimalWords.convert("12.00"));
        // Grouping commas in the input are accepted.
        assertEquals("One Thousand Two Hundred Point Twenty Five", DecimalWords.convert("1,200.25"));
    }
}
