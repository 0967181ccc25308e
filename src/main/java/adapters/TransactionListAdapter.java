/*
 * Lists transaction records in an AdapterView, choosing the row layout and the CompanyInfo fields
 * shown from the type string given at construction. DAILY and BILL rows show a shop name, bill
 * number, grand total and paid amount, while BILL_DETAILS rows show one bill line. BILL also
 * depends on subType, set only by the four-argument constructor, to choose between the E and A
 * layouts. getCount, getItem and getItemId accept the three types in any letter case, but
 * getView's switch matches them only as written in uppercase. Rows are recycled through a holder
 * stored in each row's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.billing.CompanyInfo;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Chooses the row kind for the adapter's whole lifetime; it has no setter.
     */
    private String type;
    private ArrayList<CompanyInfo> items;

    /**
     * Shown in place of an empty shop name; the other empty fields use the literal "0" directly.
     */
    private String emptyText = "0";

    /**
     * Type names compared with equalsIgnoreCase in the count, item and id methods.
     */
    private String dailyType = "DAILY";
    private String billDetailsType = "BILL_DETAILS";
    private String billType = "BILL";
    /**
     * Left null by the three-argument constructor; BILL rows need it.
     */
    String subType;


    /**
     * Suited to DAILY and BILL_DETAILS; BILL rows need the other constructor's subType.
     */
    public TransactionListAdapter(Context context, ArrayList<CompanyInfo> items, String type) {
        this.context = context;
        this.type = type;
        // Fetched once and reused for every row that getView inflates.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

    }
    public TransactionListAdapter(Context context, ArrayList<CompanyInfo> items, String type, String subType) {
        this.context = context;
        this.type = type;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.subType = subType;

    }

    @Override
    public int getCount() {
        // For any other type the list reports no rows, whatever items holds; for example, type
        // "SALES" gives a count of 0, so getView is never asked for a row.
        if (type.equalsIgnoreCase(dailyType) || type.equalsIgnoreCase(billDetailsType) ||
                type.equalsIgnoreCase(billType)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (type.equalsIgnoreCase(dailyType) || type.equalsIgnoreCase(billDetailsType) ||
                type.equalsIgnoreCase(billType)) {
            // Other types get the boxed Integer 0 rather than an item, so a caller casting the
            // result to CompanyInfo can rely on it only for the three listed types.
            return (Object) items.get(i);
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // All three accepted types use the position as the id; other types get 0.
        if (type.equalsIgnoreCase(dailyType)) {
            return i;
        } else if (type.equalsIgnoreCase(billDetailsType)) {
            return i;
        } else if (type.equalsIgnoreCase(billType)) {
            return i;
        }
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Starts as the recycled view and is replaced only when a new row is inflated, so an
        // unmatched type or subType returns the argument unchanged, which may be null.
        View row = view;

        switch (type){

            case "DAILY":

                TransactionListAdapter.ViewHolder holder;

                // A null view means there is nothing to recycle: inflate a row and cache its
                // TextViews in a holder tag. Otherwise reuse the holder stored when that row was
                // first created.
                if(view== null) {

                    holder = new TransactionListAdapter.ViewHolder();
                    // The DAILY branch never looks up prefixBillNo, so that holder field stays
                    // null for these rows.
                    row = inflater.inflate(R.layout.view_item_date_adapter_e, viewGroup, false);
                    holder.shopName =  row.findViewById(R.id.shopName);
                    holder.billNo =  row.findViewById(R.id.billNo);
                    holder.grandTotal =  row.findViewById(R.id.grandTotal);
                    holder.paidAmount =  row.findViewById(R.id.paidAmount);
                    row.setTag(holder);
                }
                else {
                    // The cast relies on the recycled row having come from this same branch, which
                    // follows from type being fixed per adapter.
                    holder = (ViewHolder) view.getTag();
                }


                // CompanyInfo fields feed the row: name as shop, address as bill number, gstin as
                // grand total and email as paid amount. Text getters tested with isEmpty must not
                // return null, and an empty value shows "0".
                if(items.get(i).getName().isEmpty()){
                    holder.shopName.setText(emptyText);
                }
                else {
                    holder.shopName.setText(items.get(i).getName());
                }

                if(items.get(i).getAddress().isEmpty()){
                    holder.billNo.setText("0");
                }
                else {
                    holder.billNo.setText(items.get(i).getAddress());
                }

                if(items.get(i).getGstin().isEmpty()){
                    holder.grandTotal.setText("0");
                }
                else {
                    holder.grandTotal.setText(items.get(i).getGstin());
                }
                // Email is tested for null rather than emptiness, so an empty email shows as blank
                // while a null one shows "0".
                if(items.get(i).getEmail()==null){
                    holder.paidAmount.setText("0");
                }
                else {
                    holder.paidAmount.setText(items.get(i).getEmail());
                }


                notifyDataSetChanged();
                break;

            case "BILL_DETAILS":

                TransactionListAdapter.ViewHolder2 holder2;

                if(view== null) {

                    holder2 = new TransactionListAdapter.ViewHolder2();
                    // Detail rows show type as serial number, line2 as item, line3 as brand,
                    // line1 as quantity and line4 as total.
                    row = inflater.inflate(R.layout.single_item_details, viewGroup, false);
                    holder2.slNo =  row.findViewById(R.id.slNo);
                    holder2.itemName =  row.findViewById(R.id.itemName);
                    holder2.itemBrandName =  row.findViewById(R.id.itemBrandName);
                    holder2.quantity =  row.findViewById(R.id.quantity);
                    holder2.total =  row.findViewById(R.id.total);
                    row.setTag(holder2);
                }
                else {
                    holder2 = (ViewHolder2) view.getTag();
                }


                // getType is numeric: 0 shows "0", and any other value goes through
                // String.valueOf, so 7 shows "7".
                if(items.get(i).getType()==0){
                    holder2.slNo.setText("0");
                }
                else {
                    holder2.slNo.setText(String.valueOf(items.get(i).getType()));
                }

                if(items.get(i).getLine2().isEmpty()){
                    holder2.itemName.setText("0");
                }
                else {
                    holder2.itemName.setText(items.get(i).getLine2());
                }

                if(items.get(i).getLine3().isEmpty()){
                    holder2.itemBrandName.setText("0");
                }
                else {
                    holder2.itemBrandName.setText(items.get(i).getLine3());
                }
                if(items.get(i).getLine1().isEmpty()){
                    holder2.quantity.setText("0");
                }
                else {
                    holder2.quantity.setText(items.get(i).getLine1());
                }

                if(items.get(i).getLine4().isEmpty()){
                    holder2.total.setText("0");
                }
                else {
                    holder2.total.setText(items.get(i).getLine4());
                }


                notifyDataSetChanged();

                break;


            case "BILL":
                // Switching on a null String throws NullPointerException, so BILL needs the
                // four-argument constructor. A subType other than E or A inflates nothing and
                // returns the recycled view as is.
                switch (subType) {
                    case "E":

                        TransactionListAdapter.ViewHolder holder3;

                        if (view == null) {

                            holder3 = new TransactionListAdapter.ViewHolder();
                            row = inflater.inflate(R.layout.view_item_date_adapter_e, viewGroup, false);
                            holder3.shopName = row.findViewById(R.id.shopName);
                            holder3.billNo = row.findViewById(R.id.billNo);
                            // The E layout also has a bill-number prefix, filled from the phone
                            // field below.
                            holder3.prefixBillNo = row.findViewById(R.id.prefix_BillNo);
                            holder3.grandTotal = row.findViewById(R.id.grandTotal);
                            holder3.paidAmount = row.findViewById(R.id.paidAmount);
                            row.setTag(holder3);
                        } else {
                            holder3 = (ViewHolder) view.getTag();
                        }


                        // Same field mapping as the DAILY branch.
                        if (items.get(i).getName().isEmpty()) {
                            holder3.shopName.setText(emptyText);
                        } else {
                            holder3.shopName.setText(items.get(i).getName());
                        }

                        if (items.get(i).getAddress().isEmpty()) {
                            holder3.billNo.setText("0");
                        } else {
                            holder3.billNo.setText(items.get(i).getAddress());
                        }

                        if (items.get(i).getGstin().isEmpty()) {
                            holder3.grandTotal.setText("0");
                        } else {
                            holder3.grandTotal.setText(items.get(i).getGstin());
                        }
                        if (items.get(i).getEmail() == null) {
                            holder3.paidAmount.setText("0");
                        } else {
                            holder3.paidAmount.setText(items.get(i).getEmail());
                        }
                        // A null phone shows "0"; an empty phone is shown as is.
                        if (items.get(i).getPhone() == null) {
                            holder3.prefixBillNo.setText("0");
                        } else {
                            holder3.prefixBillNo.setText(items.get(i).getPhone());
                        }


                        notifyDataSetChanged();
                        break;
                    case "A":

                        TransactionListAdapter.ViewHolder holder4;

                        if (view == null) {

                            holder4 = new TransactionListAdapter.ViewHolder();
                            row = inflater.inflate(R.layout.view_item_date_adapter_a, viewGroup, false);
                            holder4.shopName = row.findViewById(R.id.shopName);
                            holder4.billNo = row.findViewById(R.id.billNo);
                            // In this branch the prefix view is looked up, but no text is set on
                            // it below.
                            holder4.prefixBillNo = row.findViewById(R.id.prefix_BillNo);
                            holder4.grandTotal = row.findViewById(R.id.grandTotal);
                            holder4.paidAmount = row.findViewById(R.id.paidAmount);
                            row.setTag(holder4);
                        } else {
                            holder4 = (ViewHolder) view.getTag();
                        }


                        if (items.get(i).getName().isEmpty()) {
                            holder4.shopName.setText(emptyText);
                        } else {
                            holder4.shopName.setText(items.get(i).getName());
                        }

                        if (items.get(i).getAddress().isEmpty()) {
                            holder4.billNo.setText("0");
                        } else {
                            holder4.billNo.setText(items.get(i).getAddress());
                        }

                        if (items.get(i).getGstin().isEmpty()) {
                            holder4.grandTotal.setText("0");
                        } else {
                            holder4.grandTotal.setText(items.get(i).getGstin());
                        }
                        if (items.get(i).getEmail() == null) {
                            holder4.paidAmount.setText("0");
                        } else {
                            holder4.paidAmount.setText(items.get(i).getEmail());
                        }


                        notifyDataSetChanged();
                        break;
                }
        }

        return row;
    }

    /**
     * Shared by DAILY and both BILL layouts; only BILL with subType E writes prefixBillNo.
     */
    private static class ViewHolder{
        TextView shopName;
        TextView billNo;
        TextView grandTotal;
        TextView paidAmount;
        TextView prefixBillNo;
    }

    /**
     * Holds the five columns of a BILL_DETAILS row.
     */
    private static class ViewHolder2{
        TextView slNo;
        TextView itemName;
        TextView itemBrandName;
        TextView quantity;
        TextView total;
    }

}
