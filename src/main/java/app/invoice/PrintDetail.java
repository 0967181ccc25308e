/*
 * Bundles the company, customer, sales order and its line items that are handed together to
 * PrintTemplate.printDetail. Equality, hash code and text form are all based on these four values.
 */
package app.invoice;

import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PrintDetail {

    private Company company;
    private Customer customer;
    private SalesOrder salesOrder;
    private List<SalesOrderItem> salesOrderItems;

    /**
     * Each argument is checked with Intrinsics.checkNotNullParameter under its own name. That is
     * what lets hashCode and toString use the fields without null checks.
     */
    public PrintDetail(Company company, Customer customer,
                       SalesOrder salesOrder, List<SalesOrderItem> salesOrderItems) {
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(customer, "customer");
        Intrinsics.checkNotNullParameter(salesOrder, "salesOrder");
        Intrinsics.checkNotNullParameter(salesOrderItems, "salesOrderItems");
        this.company = company;
        this.customer = customer;
        this.salesOrder = salesOrder;
        this.salesOrderItems = salesOrderItems;
    }

    public final Company getCompany() {
        return company;
    }

    public final Customer getCustomer() {
        return customer;
    }

    public final SalesOrder getSalesOrder() {
        return salesOrder;
    }

    /**
     * Returns the same list object the constructor received, so changing that list later also
     * changes what equals and hashCode report.
     */
    public final List<SalesOrderItem> getSalesOrderItems() {
        return salesOrderItems;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PrintDetail)) return false;
        PrintDetail that = (PrintDetail) other;
        // Fields are compared through Intrinsics.areEqual in the same order that hashCode mixes them.
        if (!Intrinsics.areEqual(this.company, that.company)) return false;
        if (!Intrinsics.areEqual(this.customer, that.customer)) return false;
        if (!Intrinsics.areEqual(this.salesOrder, that.salesOrder)) return false;
        if (!Intrinsics.areEqual(this.salesOrderItems, that.salesOrderItems)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix over the four fields. For example, field hashes 1, 2, 3 and 4
        // give ((1*31+2)*31+3)*31+4 = 31810.
        int result = company.hashCode();
        result = 31 * result + customer.hashCode();
        result = 31 * result + salesOrder.hashCode();
        result = 31 * result + salesOrderItems.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Produces text such as "PrintDetail(company=..., customer=..., salesOrder=...,
        // salesOrderItems=[...])", using each field's own toString.
        return "PrintDetail(" + "company=" + company + ", customer=" + customer + ", salesOrder=" + salesOrder + ", salesOrderItems=" + salesOrderItems + ')';
    }

}
