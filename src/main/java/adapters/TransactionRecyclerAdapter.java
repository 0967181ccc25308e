/*
 * Shows purchase or sales bill summaries in a RecyclerView, with each instance handling only the
 * kind named by type. Each constructor fills one of the two lists and leaves the other as its
 * initial empty list, so type must match the constructor used: PURCHASE with ParamMap rows, SALES
 * with LabelInfo rows. onCreateViewHolder picks the E or A layout for that type from subType, and
 * RowHolder looks up only that type's views. onBindViewHolder then copies the row's values into
 * those views and attaches the shared click listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.LabelInfo;
import app.billing.ParamMap;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;

public class TransactionRecyclerAdapter extends RecyclerView.Adapter<TransactionRecyclerAdapter.RowHolder> {

    /**
     * Both start as empty lists, so the list a constructor does not fill still has a size of 0.
     */
    ArrayList<ParamMap> purchases = new ArrayList<>();
    ArrayList<LabelInfo> sales = new ArrayList<>();
    String type,  subType;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Set by onCreateViewHolder just before it is wrapped in a RowHolder.
     */
    View itemView;


    public TransactionRecyclerAdapter(ArrayList<ParamMap> purchases, View.OnClickListener clickListener, Context context, String type, String subType) {
        this.purchases = purchases;
        this.context = context;
        this.clickListener = clickListener;
        this.type = type;
        this.subType = subType;
    }

    /**
     * The trailing String keeps this constructor distinct from the first: ArrayList<ParamMap> and
     * ArrayList<LabelInfo> erase to the same type, so without it the two signatures would clash.
     */
    public TransactionRecyclerAdapter(ArrayList<LabelInfo> sales, View.OnClickListener clickListener, Context context, String type, String subType, String strs) {
        this.sales = sales;
        this.context = context;
        this.clickListener = clickListener;
        this.type = type;
        this.subType = subType;
    }


    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {

        ParamMap purchase;
        LabelInfo sale;

        // Compared with equals, so type must be exactly PURCHASE or SALES in uppercase; any other
        // value binds nothing.
        if (type.equals("PURCHASE")) {

            if (purchases == null)
                return;

            purchase = purchases.get(position);

            // A null element returns before any setText, so a recycled holder keeps the text of
            // the row it showed before.
            if (purchase == null)
                return;

            // ParamMap values map in order to date, bill number, supplier name and total.
            holder.tvDate.setText(purchase.getFirstValue());
            holder.tvBillNo.setText(purchase.getSecondValue());
            holder.tvSupplierName.setText(purchase.getThirdValue());
            holder.tvTotal.setText(purchase.getFourthValue());
            // Every row gets the same listener, so the handler must work out which row was clicked
            // from the view it receives.
            holder.llClick.setOnClickListener(clickListener);

        } else if (type.equals("SALES")) {

            if (sales == null)
                return;

            sale = sales.get(position);

            if (sale == null)
                return;

            holder.tvBillDate.setText(sale.getTitle());
            holder.tvSBillNo.setText(sale.getSubtitle());
            holder.tvSBillNoPrefix.setText(sale.getCode());
            holder.tvCustomerName.setText(sale.getDetail1());
            holder.tvSTotal.setText(sale.getDetail2());
            // detail4 feeds the due column and detail3 the paid column, the reverse of their
            // numbering.
            holder.tvDue.setText(sale.getDetail4());
            holder.tvPaid.setText(sale.getDetail3());
            holder.llSalesE.setOnClickListener(clickListener);

        }


    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (type.equals("PURCHASE")) {


            if (subType.equals("E")) {

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_purchase_details_e, parent, false);

            } else if (subType.equals("A")) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_purchase_details_a, parent, false);

            }

        } else if (type.equals("SALES")) {


            if (subType.equals("E")) {

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_sales_details_e, parent, false);

            } else if (subType.equals("A")) {

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_sales_details_a, parent, false);

            }


        }

        return new RowHolder(itemView);
    }

    @Override
    public int getItemCount() {

        if (type.equals("PURCHASE")) {

            // The list is used without a null check here, so the list passed to the constructor
            // must not be null.
            return purchases.size();

        } else if (type.equals("SALES")) {

            return sales.size();

        }
        return 0;
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's type. For PURCHASE
     * only the purchase views and llClick are found and the sales fields stay null; for SALES it
     * is the reverse.
     */
    public class RowHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        TextView tvBillNo;
        TextView tvSupplierName;
        TextView tvTotal;
        LinearLayout llClick;
        LinearLayout llSalesE;
        TextView tvBillDate;
        TextView tvSBillNo;
        TextView tvSBillNoPrefix;
        TextView tvCustomerName;
        TextView tvSTotal;
        TextView tvPaid;
        TextView tvDue;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            if (type.equals("PURCHASE")) {

                tvDate = itemView.findViewById(R.id.tv_PDate);
                tvBillNo = itemView.findViewById(R.id.tv_PBillNo);
                tvSupplierName = itemView.findViewById(R.id.tv_PSName);
                tvTotal = itemView.findViewById(R.id.tv_PTotal);
                llClick = itemView.findViewById(R.id.ll_click);

            } else if (type.equals("SALES")) {

                llSalesE = itemView.findViewById(R.id.ll_sales_e);
                tvBillDate = itemView.findViewById(R.id.tv_BillDate);
                tvSBillNo = itemView.findViewById(R.id.tv_SBillNo);
                tvSBillNoPrefix = itemView.findViewById(R.id.tv_SBillNoprefix);
                tvCustomerName = itemView.findViewById(R.id.tv_SCName);
                tvSTotal = itemView.findViewById(R.id.tv_STotal);
                tvPaid = itemView.findViewById(R.id.tv_SPaid);
                tvDue = itemView.findViewById(R.id.tv_SDue);

            }
        }
    }
}
