package app.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** Column layouts the print screens ask for besides the one the receipt test prints. */
public class ReceiptTableTest {

    @Test
    public void withoutAFlexibleColumnAllShareTheLineAndLongTextIsCut() {
        ReceiptTable table = new ReceiptTable(null, 20, 7);
        table.configure(4, -1, -1, false);
        table.addRow(Arrays.asList("Cardamom", "1", "2", "3"));
        assertEquals("Card 1    2    3    ", table.getRowText());
        assertEquals("====================", table.getFooter());
    }
}
