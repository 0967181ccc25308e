/*
 * Displays stock-in report rows in a RecyclerView: each row is inflated from the stock_in_report
 * layout, and its holder's bind fills it with a serial number, date, name, quantity and remarks.
 * The serial number does not come from the adapter position. It comes from a static counter that
 * bind increments, so it counts bind calls since the last reset and is shared by every instance of
 * this adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.StockInReport;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;
import java.util.List;

public class StockInReportAdapter extends RecyclerView.Adapter<StockInReportAdapter.StockInViewHolder> {

    // Running serial number shown in the first column; reset when the items are replaced
    private static int serialNo = 0;
    private List<StockInReport> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(StockInViewHolder stockInViewHolder, int i) {
        stockInViewHolder.bind(items.get(i));
    }

    @Override
    public StockInViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
       View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_in_report, viewGroup, false);
        return new StockInViewHolder(itemView);
    }

    /**
     * The counter is zeroed only when the current list is non-empty. The new list is then kept by
     * reference, and nothing here tells the RecyclerView that the data changed.
     */
    public void setItems(List<StockInReport> items) {
        if (this.items.size() > 0) {
            this.items.clear();
            serialNo = 0;
        }

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StockInViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSlNo, tvDate, tvName, tvQty, tvRemarks;

        public StockInViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSlNo = itemView.findViewById(R.id.tv_slno);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvName = itemView.findViewById(R.id.tv_name);
            tvQty = itemView.findViewById(R.id.tv_qty);
            tvRemarks = itemView.findViewById(R.id.tv_remarks);
        }

        private void bind(StockInReport item) {
            // Incremented before display, so the first bind after a reset shows 1, the next shows
            // 2, and so on in bind order.
            serialNo++;
            tvSlNo.setText(String.valueOf(serialNo));
            tvDate.setText(item.getDate());
            tvName.setText(item.getName());
            tvQty.setText(item.getQuantity());
            tvRemarks.setText(item.getRemarks());
        }
    }
}
