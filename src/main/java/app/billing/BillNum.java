/*
 * Wraps a bill-number string as a value object whose equality, hash and text come from static
 * helpers on the raw string, which the instance methods call with their field. validate rejects
 * null before a value is used, while box and the constructor accept whatever they are given.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class BillNum {
    private final String billNum;

    private BillNum(String billNum) {
        this.billNum = billNum;
    }

    public static final BillNum box(String billNum) {
        return new BillNum(billNum);
    }

    public static String validate(String billNum) {
        Intrinsics.checkNotNullParameter(billNum, "billNum");
        return billNum;
    }

    public static boolean valueEquals(String billNum, Object obj) {
        if (!(obj instanceof BillNum)) {
            return false;
        }
        String otherBillNumValue = ((BillNum)obj).getBillNumValue();
        if (!Intrinsics.areEqual(billNum, otherBillNumValue)){ return false; }
        return true;
    }

    public static int valueHashCode(String billNum) {
        // Calls hashCode on the value directly, so it relies on a non-null string such as one
        // passed through validate.
        return billNum.hashCode();
    }

    public static String valueToString(String billNum) {
        return "BillNum(billNum=" + billNum + ")";
    }

    public final String getBillNum() {return billNum;};

    public boolean equals(Object obj) {
        return valueEquals(this.billNum, obj);
    }

    public final String getBillNumValue() {
        return this.billNum;
    }

    public int hashCode() {
        return valueHashCode(this.billNum);
    }

    public String toString() {
        return valueToString(this.billNum);
    }
}
