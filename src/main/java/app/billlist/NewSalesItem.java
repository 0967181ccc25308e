/*
 * An immutable value holding a bill number, item id, barcode and quantity, which can be passed
 * between Android components as a Parcelable. writeToParcel writes the four fields in a fixed
 * order and Creator reads them back in that same order, so the two must be changed together.
 * equals and hashCode both use all four fields, so two items with the same data behave as one key
 * in sets and maps.
 */
package app.billlist;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class NewSalesItem implements Parcelable {
   public static final Parcelable.Creator<NewSalesItem> CREATOR = new Creator();
   private final String billNo;
   private final String itemId;
   private final String barcode;
   private final int quantity;

   /**
    * The three strings are rejected when null, and the NullPointerException names the parameter.
    * Quantity has no range check, so zero or negative values are stored as given.
    */
   public NewSalesItem(String billNo, String itemId, String barcode, int quantity) {
      Intrinsics.checkNotNullParameter(billNo, "billNo");
      Intrinsics.checkNotNullParameter(itemId, "itemId");
      Intrinsics.checkNotNullParameter(barcode, "barcode");
      this.billNo = billNo;
      this.itemId = itemId;
      this.barcode = barcode;
      this.quantity = quantity;
   }

   public final String getBarcode() {
      return this.barcode;
   }

   public final String getBillNo() {
      return this.billNo;
   }

   public final String getItemId() {
      return this.itemId;
   }

   public final int getQuantity() {
      return this.quantity;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      // Order is String, String, String, int, matching the reads in createFromParcel.
      out.writeString(this.billNo);
      out.writeString(this.itemId);
      out.writeString(this.barcode);
      out.writeInt(this.quantity);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NewSalesItem)) {
         return false;
      } else {
         NewSalesItem item = (NewSalesItem) other;
         if (!Intrinsics.areEqual(this.billNo, item.billNo)) {
            return false;
         } else if (!Intrinsics.areEqual(this.itemId, item.itemId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.barcode, item.barcode)) {
            return false;
         } else {
            return this.quantity == item.quantity;
         }
      }
   }

   @Override
   public int hashCode() {
      int result = this.billNo.hashCode();
      result = result * 31 + this.itemId.hashCode();
      result = result * 31 + this.barcode.hashCode();
      // The int quantity is added directly as its own hash. For example, items differing only by
      // quantity 2 versus 3 produce hashes that differ by exactly 1.
      result = result * 31 + this.quantity;
      return result;
   }

   @Override
   public String toString() {

      return "NewSalesItem(billNo=" + this.billNo + ", itemId=" + this.itemId + ", barcode=" + this.barcode + ", " +
              "quantity=" + this.quantity + ')';
   }

   private static final class Creator implements Parcelable.Creator<NewSalesItem> {
      private Creator() {
      }

      @Override
      public final NewSalesItem createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // Java evaluates arguments left to right, so the three readString calls fill billNo,
         // itemId and barcode in the order they were written.
         return new NewSalesItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
      }

      @Override
      public final NewSalesItem[] newArray(int size) {
         return new NewSalesItem[size];
      }
   }
}
