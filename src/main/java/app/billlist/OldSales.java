/*
 * An immutable record of one sales bill: identifiers, the cash and bank split of the payment, pay
 * mode and type, totals, tax, discount, the paid, balance and due amounts, a status string and an
 * int sync status. Nothing is calculated here; every amount is stored as given, so any agreement
 * between totals, paid and balance depends on the caller. equals compares all seventeen fields and
 * hashCode folds the same seventeen in declaration order, so equal bills always hash alike.
 */
package app.billlist;

import kotlin.jvm.internal.Intrinsics;

public final class OldSales {
   private final String billNo;
   private final String customerId;
   private final double cashAmt;
   private final double bankAmt;
   private final String bankId;
   private final String payMode;
   private final double grandTotal;
   private final double netTotal;
   private final double taxAmt;
   private final String status;
   private final double discount;
   private final String payType;
   private final double totalAmt;
   private final double paidAmt;
   private final double balance;
   private final double due;
   private final int syncStatus;

   /**
    * Five strings are checked for null. bankId is the only string that may be null. The doubles
    * and the int are not range-checked, so negative amounts are accepted.
    */
   public OldSales(String billNo, String customerId, double cashAmt, double bankAmt,
                   String bankId, String payMode, double grandTotal, double netTotal,
                   double taxAmt, String status, double discount, String payType,
                   double totalAmt, double paidAmt, double balance, double due, int syncStatus) {
      Intrinsics.checkNotNullParameter(billNo, "billNo");
      Intrinsics.checkNotNullParameter(customerId, "customerId");
      Intrinsics.checkNotNullParameter(payMode, "payMode");
      Intrinsics.checkNotNullParameter(status, "status");
      Intrinsics.checkNotNullParameter(payType, "payType");
      this.billNo = billNo;
      this.customerId = customerId;
      this.cashAmt = cashAmt;
      this.bankAmt = bankAmt;
      this.bankId = bankId;
      this.payMode = payMode;
      this.grandTotal = grandTotal;
      this.netTotal = netTotal;
      this.taxAmt = taxAmt;
      this.status = status;
      this.discount = discount;
      this.payType = payType;
      this.totalAmt = totalAmt;
      this.paidAmt = paidAmt;
      this.balance = balance;
      this.due = due;
      this.syncStatus = syncStatus;
   }

   public final String getBillNo() {
      return this.billNo;
   }

   public final String getCustomerId() {
      return this.customerId;
   }

   public final double getCashAmount() {
      return this.cashAmt;
   }

   public final double getBankAmount() {
      return this.bankAmt;
   }

   public final String getBankId() {
      return this.bankId;
   }

   public final String getPayMode() {
      return this.payMode;
   }

   public final double getGrandTotal() {
      return this.grandTotal;
   }

   public final double getNetTotal() {
      return this.netTotal;
   }

   /**
    * Returns the taxAmt field. toString labels the same value taxAmt.
    */
   public final double getVat() {
      return this.taxAmt;
   }

   public final String getStatus() {
      return this.status;
   }

   /**
    * Returns payType, which is a separate field from payMode.
    */
   public final String getPaymentType() {
      return this.payType;
   }

   public final double getTotalAmount() {
      return this.totalAmt;
   }

   public final double getPaidAmount() {
      return this.paidAmt;
   }

   public final double getBalanceAmount() {
      return this.balance;
   }

   public final double getDueAmount() {
      return this.due;
   }

   public final int getSyncStatus() {
      return this.syncStatus;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OldSales)) {
         return false;
      } else {
         OldSales sales = (OldSales) other;
         if (!Intrinsics.areEqual(this.billNo, sales.billNo)) {
            return false;
         } else if (!Intrinsics.areEqual(this.customerId, sales.customerId)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.cashAmt, (Object) sales.cashAmt)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.bankAmt, (Object) sales.bankAmt)) {
            // areEqual treats two null bankIds as equal, and a null and a non-null bankId as
            // different.
            return false;
         } else if (!Intrinsics.areEqual(this.bankId, sales.bankId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.payMode, sales.payMode)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.grandTotal, (Object) sales.grandTotal)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.netTotal, (Object) sales.netTotal)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.taxAmt, (Object) sales.taxAmt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.status, sales.status)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.discount, (Object) sales.discount)) {
            return false;
         } else if (!Intrinsics.areEqual(this.payType, sales.payType)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.totalAmt, (Object) sales.totalAmt)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.paidAmt, (Object) sales.paidAmt)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.balance, (Object) sales.balance)) {
            return false;
         } else if (!Intrinsics.areEqual((Object) this.due, (Object) sales.due)) {
            return false;
         } else {
            return this.syncStatus == sales.syncStatus;
         }
      }
   }

   @Override
   public int hashCode() {
      // Each step multiplies the running value by 31 and adds the next field's hash, taking fields
      // in declaration order. int overflow simply wraps around.
      int result = this.billNo.hashCode();
      result = result * 31 + this.customerId.hashCode();
      result = result * 31 + Double.hashCode(this.cashAmt);
      result = result * 31 + Double.hashCode(this.bankAmt);
      // A null bankId contributes 0. The next line folds bankId, payMode and grandTotal in one
      // expression, which gives the same result as three separate steps.
      int shifted = result * 31;
      String bankId = this.bankId;
      result = ((shifted + (bankId == null ? 0 : bankId.hashCode())) * 31 + this.payMode.hashCode()) * 31 + Double.hashCode(this.grandTotal);
      result = result * 31 + Double.hashCode(this.netTotal);
      result = result * 31 + Double.hashCode(this.taxAmt);
      result = result * 31 + this.status.hashCode();
      result = result * 31 + Double.hashCode(this.discount);
      result = result * 31 + this.payType.hashCode();
      result = result * 31 + Double.hashCode(this.totalAmt);
      result = result * 31 + Double.hashCode(this.paidAmt);
      result = result * 31 + Double.hashCode(this.balance);
      result = result * 31 + Double.hashCode(this.due);
      result = result * 31 + this.syncStatus;
      return result;
   }

   @Override
   public String toString() {
      // Fields appear under their own names, which differ from some getter names, such as taxAmt
      // for getVat.
      return "OldSales(billNo=" + this.billNo + ", customerId=" + this.customerId + ", cashAmt=" + this.cashAmt + ", bankAmt=" + this.bankAmt + ", bankId=" + this.bankId + ", payMode=" + this.payMode + ", grandTotal=" + this.grandTotal + ", netTotal=" + this.netTotal + ", taxAmt=" + this.taxAmt + ", status=" + this.status + ", discount=" + this.discount + ", payType=" + this.payType + ", totalAmt=" + this.totalAmt + ", paidAmt=" + this.paidAmt + ", balance=" + this.balance + ", due=" + this.due + ", syncStatus=" + this.syncStatus + ')';
   }
}
