package salebill;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item added to a bill while it is edited, handed from the edit screen to the print screen as a
 * parcel ("new_items"): the bill, the item, its barcode, the quantity, and whether the quantity is
 * counted in packs (unit type 1) of packQty units.
 */
public final class ItemEntry implements Parcelable {
    public static final Parcelable.Creator<ItemEntry> CREATOR = new Parcelable.Creator<ItemEntry>() {
        @Override
        public ItemEntry createFromParcel(Parcel in) {
            return new ItemEntry(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public ItemEntry[] newArray(int size) {
            return new ItemEntry[size];
        }
    };
    private final String billNo;
    private final String itemId;
    private final String barcode;
    private final int quantity;
    private final int unitType;
    private final int packQty;

    public ItemEntry(String billNo, String itemId, String barcode, int quantity, int unitType, int packQty) {
        this.billNo = billNo;
        this.itemId = itemId;
        this.barcode = barcode;
        this.quantity = quantity;
        this.unitType = unitType;
        this.packQty = packQty;
    }

    public String getBillNo() {
        return billNo;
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

    public int getUnitType() {
        return unitType;
    }

    public int getPackQty() {
        return packQty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(billNo);
        out.writeString(itemId);
        out.writeString(barcode);
        out.writeInt(quantity);
        out.writeInt(unitType);
        out.writeInt(packQty);
    }

    @Override
    public String toString() {
        return "ItemEntry(billNo=" + billNo + ", itemId=" + itemId + ", barcode=" + barcode + ", quantity=" + quantity
                + ", unitType=" + unitType + ", packQty=" + packQty + ")";
    }
}
