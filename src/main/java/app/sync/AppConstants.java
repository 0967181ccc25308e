package app.sync;

/**
 * Values the screens hand to each other, and the preference keys they share. The static fields are
 * set by one screen and read by the next; the upper-case keys name entries in the preference file.
 */
public final class AppConstants {
    private AppConstants() {
    }

    // Preference keys.
    // The settings screen's negative-stock box writes NEGATIVE_STOCK_KEY (an int, 0 or 1); the
    // sales screens read that one setting under these other names.
    public static final String ALLOW_NEGATIVE_STOCK = "NEGATIVE_STOCK";
    public static final String ALLOW_OVER_STOCK = "NEGATIVE_STOCK";
    public static final String NEGATIVE_STOCK_KEY = "NEGATIVE_STOCK";
    public static final String SKIP_STOCK_CHECK = "NEGATIVE_STOCK";
    public static final String STOCK_OVERRIDE_KEY = "NEGATIVE_STOCK";
    public static final String ENABLE_NEGATIVE_ACC = "NEGATIVE_STOCK";
    // The settings screen's tax-fixed box writes TAX_FIXED_KEY ("0" or "1"); the quote screen reads
    // it as TAX_INCLUSIVE_KEY.
    public static final String TAX_FIXED_KEY = "TAX_FIXED";
    public static final String TAX_INCLUSIVE_KEY = "TAX_FIXED";
    public static final String posEnabledKey = "pos";
    public static final String POS_PRINT_COPIES = "POS_PRINT_COPIES";
    public static final String PURCHASE_STOCK_TABLE_VERSION = "PURCHASE_STOCK_TABLE_VERSION";
    public static final String DEFAULTS_SEEDED_KEY = "DEFAULTS_SEEDED";
    public static final String BILL_TABLE = "BILL_DETAILS_TABLE";

    // Bills and quotes.
    public static String billNo;
    public static String selectedBillNo;
    public static String currentBillNo;
    public static String currentBillNumber;
    public static String currentBill;
    public static String CURRENT_BILL_NO;
    public static String editBillNumber;
    public static String quoteBillNo;
    public static String quoteBillNumber;
    public static boolean billDeleted;
    public static boolean reloadOnResume;

    // Item entry.
    public static String SELECTED_TAX;
    public static String SELECTED_UNIT;
    public static String selectedTax;
    public static String selectedUnit;
    public static String selectedUnitName;
    public static String packageUnit;

    // Amounts and parties.
    public static String customerId;
    public static String netTotal;
    public static String cashPaid;
    public static String paidAmount;
    public static String receiptAmount;
    public static String receiptValue;
    public static String extraValue;
    public static String ledgerKey;
    public static String selectedNetTotal;
    public static String selectedPaidAmount;
    public static String selectedPaymentAmount;

    // Files, accounts and sync.
    public static String databasePath;
    public static String currentDbPath;
    public static String filePath;
    public static String ftpTimeInterval;
    public static String loginId;
    public static String userId;
    public static String expiryDate;
    public static String baseUrl;
    public static String debugMessage;
}
