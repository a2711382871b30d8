/*
 * Fills a Spinner with one text row per item, inflating spinner_item_view and reusing recycled
 * rows. Until setItems is called the list is empty.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows showing each item's toString. The list is kept by reference, so the owner calls
 * notifyDataSetChanged after changing it.
 */
public class SpinnerAdapter<T> extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount works before setItems.
     */
    private List<T> items = new ArrayList<>();

    public SpinnerAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled one to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_view, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(item == null ? "" : item.toString());
        return convertView;
    }
}
