/*
 * Backs a spinner-style widget with a list of strings, building a new TextView on each call
 * instead of inflating a layout. getView draws the collapsed selection as centered bold text with
 * a drop-down icon on its right. getDropDownView draws each entry of the open list in larger bold
 * text in the darker primary colour.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavia.android.transz.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    Context context;
    List<String> items;


    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever its place in the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView priceLabel = new TextView(context);
        priceLabel.setGravity(Gravity.CENTER);
        // setPadding takes pixels, while setTextSize with one argument takes scaled pixels.
        priceLabel.setPadding(16, 16, 16, 16);
        priceLabel.setTextSize(16);
        priceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_circle_black_24dp,0 );
        priceLabel.setText(this.items.get(i));
        priceLabel.setTypeface(priceLabel.getTypeface(), Typeface.BOLD);
        priceLabel.setTextColor(context.getResources().getColor(R.color.black));

        return priceLabel;
    }


    @Override
    public View getDropDownView(int i, View view, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setPadding(16, 16, 16, 16);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // This call replaces the gravity set just before it, so drop-down entries end up with
        // NO_GRAVITY.
        textView.setGravity(Gravity.NO_GRAVITY);
        textView.setText(this.items.get(i));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

        return textView;
    }
}
