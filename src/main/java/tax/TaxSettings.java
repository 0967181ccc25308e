package tax;

/**
 * The tax type ("EXCLUSIVE_TAX" or "INCLUSIVE_TAX") last set while building sales order items.
 */
public final class TaxSettings {
    private static String taxType;

    private TaxSettings() {
    }

    public static void setTaxType(String type) {
        taxType = type;
    }

    public static String getTaxType() {
        return taxType;
    }
}
