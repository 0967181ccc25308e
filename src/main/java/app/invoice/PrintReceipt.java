/*
 * Bundles the company, customer, sales receipt and its detail lines that are handed together to
 * PrintTemplate.printReceipt. Equality, hash code and text form are all based on these four final
 * values.
 */
package app.invoice;

import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PrintReceipt {

    private final Company company;
    private final Customer customer;
    private final SalesReceipt salesReceipt;
    private final List<SalesReceiptDetail> salesReceiptDetails;

    /**
     * Every argument is null-checked by name before it is stored, so the other members can call
     * methods on the fields directly.
     */
    public PrintReceipt(Company company,
                        Customer customer,
                        SalesReceipt salesReceipt,
                        List<SalesReceiptDetail> salesReceiptDetails) {
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(customer, "customer");
        Intrinsics.checkNotNullParameter(salesReceipt, "salesReceipt");
        Intrinsics.checkNotNullParameter(salesReceiptDetails, "salesReceiptDetails");
        this.company = company;
        this.customer = customer;
        this.salesReceipt = salesReceipt;
        this.salesReceiptDetails = salesReceiptDetails;
    }

    public final Company getCompany() {
        return company;
    }

    public final Customer getCustomer() {
        return customer;
    }

    public final SalesReceipt getSalesReceipt() {
        return salesReceipt;
    }

    public final List<SalesReceiptDetail> getSalesReceiptDetails() {
        // Returns the list reference it was given, so later edits to that list change equals and
        // hashCode results.
        return salesReceiptDetails;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared with Intrinsics.areEqual in the same order that hashCode combines
        // them.
        if (this == other) return true;
        if (!(other instanceof PrintReceipt)) return false;
        PrintReceipt that = (PrintReceipt) other;
        if (!Intrinsics.areEqual(this.company, that.company)) return false;
        if (!Intrinsics.areEqual(this.customer, that.customer)) return false;
        if (!Intrinsics.areEqual(this.salesReceipt, that.salesReceipt)) return false;
        if (!Intrinsics.areEqual(this.salesReceiptDetails, that.salesReceiptDetails)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix. For example, field hashes 5, 0, 0 and 0 give 5*31*31*31 =
        // 148955.
        int result = company.hashCode();
        result = 31 * result + customer.hashCode();
        result = 31 * result + salesReceipt.hashCode();
        result = 31 * result + salesReceiptDetails.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text follows the pattern "PrintReceipt(company=..., customer=..., salesReceipt=...,
        // salesReceiptDetails=[...])".
        return "PrintReceipt(" + "company=" + company + ", customer=" + customer + ", salesReceipt=" + salesReceipt + ", salesReceiptDetails=" + salesReceiptDetails + ')';
    }

}
