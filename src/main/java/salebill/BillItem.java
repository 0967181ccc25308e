/*
 * Carries one sale bill line between the edit and print screens as a Parcelable. Its nine values
 * are fixed at construction. CREATOR reads them back in the order writeToParcel writes them.
 * toString prints every field for logging.
 */
package salebill;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a bill as it stood when the edit screen loaded it, or as it stands when the edit is
 * paid; handed to the print screen as a parcel ("old_stocks", "new_stocks") so that the stock
 * difference can be applied. unitType 1 counts the quantity in packs of packQty units.
 */
public final class BillItem implements Parcelable {
    public static final Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            // The reads must match writeToParcel one for one: two strings, two ints, three
            // doubles, then two ints. A change on one side only shifts every later field.
            return new BillItem(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readDouble(),
                    in.readDouble(), in.readDouble(), in.readInt(), in.readInt());
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
    private final String itemId;
    private final String barcode;
    private final int quantity;
    private final int tax;
    private final double taxAmount;
    /**
     * The print screen reads rate, total and taxAmount to apply the stock difference. Nothing here
     * checks that total agrees with quantity times rate.
     */
    private final double rate;
    private final double total;
    /**
     * For example, with unitType 1 and packQty 12, a quantity of 3 stands for 36 units. The shown
     * code does not interpret other unitType values.
     */
    private final int unitType;
    private final int packQty;

    public BillItem(String itemId, String barcode, int quantity, int tax, double taxAmount, double rate, double total,
                    int unitType, int packQty) {
        this.itemId = itemId;
        this.barcode = barcode;
        this.quantity = quantity;
        this.tax = tax;
        this.taxAmount = taxAmount;
        this.rate = rate;
        this.total = total;
        this.unitType = unitType;
        this.packQty = packQty;
    }

    public String getItemId() {
        return itemId;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getRate() {
        return rate;
    }

    public double getTotal() {
        return total;
    }

    public int getUnitType() {
        return unitType;
    }

    public int getPackQty() {
        return packQty;
    }

    @Override
    public int describeContents() {
        // 0 tells the platform that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each of the nine fields is written once, in constructor order. tax has no getter, so the
        // parcel and toString are the only ways it leaves this object.
        out.writeString(itemId);
        out.writeString(barcode);
        out.writeInt(quantity);
        out.writeInt(tax);
        out.writeDouble(taxAmount);
        out.writeDouble(rate);
        out.writeDouble(total);
        out.writeInt(unitType);
        out.writeInt(packQty);
    }

    @Override
    public String toString() {
        // Lists all nine fields in constructor order. Null strings print as "null".
        return "BillItem(itemId=" + itemId + ", barcode=" + barcode + ", quantity=" + quantity + ", tax=" + tax
                + ", taxAmount=" + taxAmount + ", rate=" + rate + ", total=" + total + ", unitType=" + unitType
                + ", packQty=" + packQty + ")";
    }
}
