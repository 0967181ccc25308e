/*
 * Carries one purchase bill line between screens as a Parcelable. All eleven values are fixed at
 * construction. CREATOR rebuilds an item by reading the parcel in the exact order that
 * writeToParcel writes it.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One purchase bill line, handed from the purchase edit screen to its print screen as a parcel and
 * given to DatabaseManager.addPurchaseItems / savePurchaseBarcodes.
 */
public final class BillItem implements Parcelable {
    public static final Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            // The reads must match writeToParcel one for one: two strings, two ints, four doubles,
            // a string, then two ints. Reordering or adding a field on only one side shifts every
            // later value and can throw when the types no longer line up.
            return new BillItem(in.readString(), in.readString(), in.readInt(), in.readInt(),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(),
                    in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
    /**
     * Only billId and itemId have getters. The other nine fields leave this object only through
     * writeToParcel.
     */
    private final String billId;
    private final String itemId;
    private final int quantity;
    private final int tax;
    private final double taxAmount;
    private final double purchaseRate;
    private final double salesRate;
    private final double total;
    private final String costCode;
    private final int isPackage;
    private final int packQty;

    /**
     * Arguments are stored as given, with no checks. Null strings are allowed because
     * Parcel.writeString and readString carry null through.
     */
    public BillItem(String billId, String itemId, int quantity, int tax, double taxAmount,
                    double purchaseRate, double salesRate, double total, String costCode,
                    int isPackage, int packQty) {
        this.billId = billId;
        this.itemId = itemId;
        this.quantity = quantity;
        this.tax = tax;
        this.taxAmount = taxAmount;
        this.purchaseRate = purchaseRate;
        this.salesRate = salesRate;
        this.total = total;
        this.costCode = costCode;
        this.isPackage = isPackage;
        this.packQty = packQty;
    }

    public String getBillId() {
        return billId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(billId);
        out.writeString(itemId);
        out.writeInt(quantity);
        out.writeInt(tax);
        out.writeDouble(taxAmount);
        out.writeDouble(purchaseRate);
        out.writeDouble(salesRate);
        out.writeDouble(total);
        out.writeString(costCode);
        out.writeInt(isPackage);
        out.writeInt(packQty);
    }

    @Override
    public int describeContents() {
        // 0 tells the platform that the parcel holds no file descriptors.
        return 0;
    }
}
