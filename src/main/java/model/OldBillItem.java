package model;

import java.io.Serializable;

/**
 * One purchase bill line as the bill stood when the purchase edit screen opened: the edit screen
 * writes these back when changes are discarded, and hands them to the print screen (as the
 * "old_items" extra), which takes their quantities off stock before the edited bill is saved.
 */
public final class OldBillItem implements Serializable {
    private final String itemId;
    private final int quantity;
    private final int tax;
    private final double vat;
    private final double purchaseRate;
    private final double salesRate;
    private final double total;
    private final int isPackage;
    private final int packQty;
    private final int barcodeEnabled;
    private final String barcode;

    public OldBillItem(String itemId, int quantity, int tax, double vat, double purchaseRate,
                       double salesRate, double total, int isPackage, int packQty,
                       int barcodeEnabled, String barcode) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.tax = tax;
        this.vat = vat;
        this.purchaseRate = purchaseRate;
        this.salesRate = salesRate;
        this.total = total;
        this.isPackage = isPackage;
        this.packQty = packQty;
        this.barcodeEnabled = barcodeEnabled;
        this.barcode = barcode;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTax() {
        return tax;
    }

    public double getVat() {
        return vat;
    }

    public double getPurchaseRate() {
        return purchaseRate;
    }

    public double getSalesRate() {
        return salesRate;
    }

    public double getTotal() {
        return total;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public int getPackQty() {
        return packQty;
    }

    public String getBarcode() {
        return barcode;
    }
}
