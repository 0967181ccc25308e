/*
 * Immutable holder for one issued-detail payload: five lists (items, taxes, measuring units,
 * barcode stocks and item groups) that Moshi fills through the annotated constructor. Equality and
 * hashing cover all five lists. The constructor and copy both reject null lists, so the getters,
 * hashCode and equals use the fields without null checks. Each JSON key matches its field name
 * except "units" and "item_groups".
 */
package com.dorvavia.android.transz.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class IssuedDetail {
    private final List<Item> items;
    private final List<Tax> taxes;
    private final List<MeasuringUnit> measuringUnits;
    private final List<BarcodeStock> stocks;
    private final List<ItemGroup> itemGroups;

    public IssuedDetail(@Json(name = "items") List<Item> items, @Json(name = "taxes") List<Tax> taxes, @Json(name = "units") List<MeasuringUnit> measuringUnits, @Json(name = "stocks") List<BarcodeStock> stocks, @Json(name = "item_groups") List<ItemGroup> itemGroups) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(taxes, "taxes");
        Intrinsics.checkNotNullParameter(measuringUnits, "measuringUnits");
        Intrinsics.checkNotNullParameter(stocks, "stocks");
        Intrinsics.checkNotNullParameter(itemGroups, "itemGroups");
        this.items = items;
        this.taxes = taxes;
        this.measuringUnits = measuringUnits;
        this.stocks = stocks;
        this.itemGroups = itemGroups;
    }

    public final List<ItemGroup> getItemGroups() {
        return this.itemGroups;
    }

    public final List<Item> getItems() {
        return this.items;
    }

    public final List<MeasuringUnit> getMeasuringUnits() {
        return this.measuringUnits;
    }

    /**
     * Every argument is required, so to replace one list, pass the current getter values for the
     * other four.
     */
    public final IssuedDetail copy(@Json(name = "items") List<Item> items, @Json(name = "taxes") List<Tax> taxes, @Json(name = "units") List<MeasuringUnit> measuringUnits, @Json(name = "stocks") List<BarcodeStock> stocks, @Json(name = "item_groups") List<ItemGroup> itemGroups) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(taxes, "taxes");
        Intrinsics.checkNotNullParameter(measuringUnits, "measuringUnits");
        Intrinsics.checkNotNullParameter(stocks, "stocks");
        Intrinsics.checkNotNullParameter(itemGroups, "itemGroups");
        return new IssuedDetail(items, taxes, measuringUnits, stocks, itemGroups);
    }

    public final List<BarcodeStock> getStocks() {
        return this.stocks;
    }

    public final List<Tax> getTaxes() {
        return this.taxes;
    }

    /**
     * Folds the five list hashes with multiplier 31 in field order. For five empty lists (each
     * hash 1) it gives ((((1·31+1)·31+1)·31+1)·31+1) = 954305.
     */
    @Override
    public int hashCode() {
        return (((((((this.items.hashCode() * 31) + this.taxes.hashCode()) * 31) + this.measuringUnits.hashCode()) * 31) + this.stocks.hashCode()) * 31) + this.itemGroups.hashCode();
    }

    @Override
    public String toString() {
        List items = this.items;
        List taxes = this.taxes;
        List measuringUnits = this.measuringUnits;
        List stocks = this.stocks;
        List itemGroups = this.itemGroups;
        return "IssuedDetail(items=" + items + ", taxes=" + taxes + ", measuringUnits=" + measuringUnits + ", stocks=" + stocks + ", itemGroups=" + itemGroups + ")";
    }

    /**
     * Two instances are equal only when all five lists are pairwise equal. Under List.equals,
     * element order within each list matters.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IssuedDetail)) {
            return false;
        }
        IssuedDetail issuedDetail = (IssuedDetail) object;
        if (!Intrinsics.areEqual(this.items, issuedDetail.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.taxes, issuedDetail.taxes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.measuringUnits, issuedDetail.measuringUnits)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stocks, issuedDetail.stocks)) {
            return false;
        }
        return Intrinsics.areEqual(this.itemGroups, issuedDetail.itemGroups);
    }
}
