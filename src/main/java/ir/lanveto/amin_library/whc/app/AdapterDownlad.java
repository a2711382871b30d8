/*
 * Supplies DownloadItem rows to a list widget through ArrayAdapter, drawing each row with a
 * DownloadItemListView that is reused when the list passes back a recycled view.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.view.DownloadItemListView;

import java.util.List;

public class AdapterDownlad extends ArrayAdapter<DownloadItem> {

    private List<DownloadItem> DownloadItemList;
    public Context context;

    AdapterDownlad(Context context, List<DownloadItem> DownloadItemList) {
        super(context, 0, DownloadItemList);
        this.context = context;
        this.DownloadItemList = DownloadItemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A view is only created when there is none to recycle, so scrolling reuses the same row
        // views.
        if (null == v){
            v = new DownloadItemListView(context);
        }
        DownloadItem downloadItem = DownloadItemList.get(position);
        if (downloadItem != null) {
            // The cast relies on every recycled view having been created by this adapter as a
            // DownloadItemListView.
            DownloadItemListView downloadItemListView = (DownloadItemListView)v;
            downloadItemListView.setData(downloadItem);
        }
        return v;
    }
}
