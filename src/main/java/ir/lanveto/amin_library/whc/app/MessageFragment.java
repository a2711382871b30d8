/*
 * Lists enabled push messages fetched from the Parse server, and swipe-to-refresh reloads them.
 * onCreateView sets up the RecyclerView and the refresh listener, then starts the first load. Each
 * load replaces the adapter with a new one over a fresh, empty list. It then runs a background
 * query whose callback stops the refresh spinner and appends the results.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

    private View rootView;
    private Context mContext;

    private RecyclerView recyclerView;
    private MessageAdapter adapterMessage;
    private List<ParseMessage> messageList;
    private SwipeRefreshLayout srReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fragment, container, false);
        mContext = getActivity();

        srReload = (SwipeRefreshLayout) rootView.findViewById(R.id.srReload);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        srReload.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        initData();

        return rootView;
    }

    /**
     * A refresh builds a new list and adapter rather than clearing the old ones. Rows therefore
     * vanish at once and reappear when the query returns.
     */
    private void initData() {
        messageList = new ArrayList<>();
        adapterMessage = new MessageAdapter(mContext, messageList);
        recyclerView.setAdapter(adapterMessage);

        GetData();
    }

    private void GetData() {
        messageList.clear();
        // Each query fills the list it started with, so an older query still pending at a refresh
        // doesn't add its rows to the newer list.
        final List<ParseMessage> list = messageList;

        ParseQuery<ParseMessage> query = ParseQuery.getQuery(ParseMessage.class);
        // Only rows whose enable column is true are fetched, and no sort order is set on the
        // query.
        query.whereEqualTo("enable", true);
        query.findInBackground(new FindCallback<ParseMessage>() {
            @Override
            public void done(List<ParseMessage> parseMessageList, ParseException e) {
                // The spinner stops whatever the outcome. On an error or an empty result, the list
                // stays empty.
                showRefreshing(false);

                if (e == null && parseMessageList != null && parseMessageList.size() > 0) {
                    list.addAll(parseMessageList);
                    adapterMessage.notifyDataSetChanged();
                }
            }
        });
    }

    private void showRefreshing(boolean refreshing) {
        srReload.setRefreshing(refreshing);
    }
}
