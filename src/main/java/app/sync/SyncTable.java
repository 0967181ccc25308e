/*
 * Enumerates the data tables a sync can target, with ALL as a separate value beside the individual
 * tables.
 */
package app.sync;

public enum SyncTable {
    /**
     * Declared first, so its ordinal is 0 and the tables start at 1; reordering constants changes
     * every ordinal.
     */
    ALL,
    CUSTOMERS,
    ISSUED_STOCK_BILLS,
    ISSUED_STOCKS,
    BANKS,
    CATEGORIES,
    GROUPS,
    PARTIES,
    INCOMES,
    EXPENSES,
    SALES,
    SALES_ITEMS,
    RECEIPTS,
    RECEIPT_DETAILS,
    QUOTES,
    QUOTE_ITEMS,
    USER_DETAILS,
    TAXES,
    UNITS,
    ITEMS,
    UPDATED_ITEMS,
    STOCK_IN,
    USERS,
    SUPPLIERS,
    PURCHASES,
    PURCHASE_ITEMS,
    SALES_RETURNS,
    SALES_RETURN_ITEMS,
    ITEM_GROUPS,
    BARCODE_STOCKS,
    BARCODE_STOCKS_UPDATED,
    COMPANY_DETAILS,
    PAYMENTS,
    PAYMENT_DETAILS;
}
