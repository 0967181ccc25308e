/*
 * An immutable stock line holding an item id, barcode, quantity, an int tax, a double tax amount,
 * a price and a total. It can be passed between Android components as a Parcelable. No figure is
 * derived here: total is stored as given, not computed from price and quantity. writeToParcel and
 * the anonymous CREATOR must keep the same field order, and equals and hashCode both cover all
 * seven fields.
 */
package app.billlist;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class SalesStock implements Parcelable {
   /**
    * The CREATOR field is how Android rebuilds a SalesStock from a parcel, and newArray supplies
    * typed arrays.
    */
   public static final Parcelable.Creator<SalesStock> CREATOR = new Parcelable.Creator<SalesStock>() {
      @Override
      public final SalesStock createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // Arguments are evaluated left to right, so the reads take String, String, int, int, then
         // three doubles, matching the order in writeToParcel.
         return new SalesStock(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(),
                 parcel.readDouble(), parcel.readDouble(), parcel.readDouble());
      }

      @Override
      public final SalesStock[] newArray(int size) {
         return new SalesStock[size];
      }
   };
   private final String itemId;
   private final String barcode;
   private final int quantity;
   /**
    * tax is an int, while taxAmount is a separate double. The two are stored independently, and
    * neither is derived from the other here.
    */
   private final int tax;
   private final double taxAmount;
   private final double price;
   private final double total;

   /**
    * Only itemId and barcode are null-checked. The numbers are not range-checked, so zero or
    * negative values are kept.
    */
   public SalesStock(String itemId, String barcode, int quantity, int tax,
                     double taxAmount, double price, double total) {
      Intrinsics.checkNotNullParameter(itemId, "itemId");
      Intrinsics.checkNotNullParameter(barcode, "barcode");
      this.itemId = itemId;
      this.barcode = barcode;
      this.quantity = quantity;
      this.tax = tax;
      this.taxAmount = taxAmount;
      this.price = price;
      this.total = total;
   }

   public final String getItemId() {
      return this.itemId;
   }

   public final String getBarcode() {
      return this.barcode;
   }

   public final int getQuantity() {
      return this.quantity;
   }

   public final int getTax() {
      return this.tax;
   }

   public final double getTaxAmount() {
      return this.taxAmount;
   }

   public final double getPrice() {
      return this.price;
   }

   public final double getTotal() {
      return this.total;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      // Reordering these writes without also changing createFromParcel would fill the wrong fields
      // or misread the types.
      out.writeString(this.itemId);
      out.writeString(this.barcode);
      out.writeInt(this.quantity);
      out.writeInt(this.tax);
      out.writeDouble(this.taxAmount);
      out.writeDouble(this.price);
      out.writeDouble(this.total);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SalesStock)) {
         return false;
      } else {
         SalesStock stock = (SalesStock) other;
         if (!Intrinsics.areEqual(this.itemId, stock.itemId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.barcode, stock.barcode)) {
            return false;
         } else if (this.quantity != stock.quantity) {
            return false;
         } else if (this.tax != stock.tax) {
            // Boxed doubles compare with Double.equals, so NaN equals NaN while 0.0 and -0.0
            // differ. This is consistent with Double.hashCode below.
            return false;
         } else if (!Intrinsics.areEqual((Object) this.taxAmount, (Object) stock.taxAmount)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.price, (Object) stock.price)) {
            return false;
         } else {
             return Intrinsics.areEqual((Object) this.total, (Object) stock.total);
         }
      }
   }

   @Override
   public int hashCode() {
      // Runs a 31-multiplier chain over the fields in declaration order. The ints are added
      // directly and the doubles through Double.hashCode, and overflow wraps.
      int result = this.itemId.hashCode();
      result = result * 31 + this.barcode.hashCode();
      result = result * 31 + this.quantity;
      result = result * 31 + this.tax;
      result = result * 31 + Double.hashCode(this.taxAmount);
      result = result * 31 + Double.hashCode(this.price);
      result = result * 31 + Double.hashCode(this.total);
      return result;
   }

   @Override
   public String toString() {
      return "SalesStock(itemId=" + this.itemId + ", barcode=" + this.barcode + ", quantity=" + this.quantity + ", tax=" + this.tax + ", taxAmount=" + this.taxAmount + ", price=" + this.price + ", total=" + this.total + ')';
   }
}
