/*
 * Shows one push message. Its object id arrives as the "message_object_id" extra, and a Parse
 * query fetches the matching ParseMessage in the background. The callback writes the message title
 * to the header and hands the message to MessageView, while the header's search controls are
 * hidden.
 */
package ir.lanveto.amin_library.whc.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;
import ir.lanveto.amin_library.whc.view.MessageView;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.List;

/**
 * view single message details
 */
public class ShowMessageActivity extends BaseActivity {

    /**
     * txtTitle
     */
    private TvTitle txtTitle;
    /**
     * messageId
     */
    private String messageId;
    /**
     * messageView
     */
    private MessageView messageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null)
            getActionBar().hide();

        // The id is read and the views are bound before the query, because the query needs
        // messageId and its callback writes to txtTitle and messageView.
        initBundle();
        initViews();
        initData();
    }

    /**
     * GetData
     */
    private void initData() {

        ParseQuery<ParseMessage> query = ParseQuery.getQuery(ParseMessage.class);
        // Matching on objectId yields at most one message, and only the first result is used.
        query.whereEqualTo("objectId", messageId);
        query.findInBackground(new FindCallback<ParseMessage>() {
            public void done(List<ParseMessage> messages, ParseException e) {
                // On an error or an empty result nothing is written, so the header and message
                // view keep their layout defaults.
                if (e == null && messages != null && messages.size() > 0) {
                    txtTitle.setText(messages.get(0).getTitle());
                    messageView.setData(messages.get(0), false);
                }
            }
        });
    }


    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without this extra, messageId stays null.
        if (bundle != null && bundle.containsKey("message_object_id")) {
            messageId = bundle.getString("message_object_id");
        }
    }

    /**
     * initialize Views
     */
    private void initViews() {
        txtTitle = (TvTitle) findViewById(R.id.txtTitle);

        // The search setting and search box from the shared header are hidden because this screen
        // has no search.
        findViewById(R.id.lnSearchSetting).setVisibility(View.GONE);

        findViewById(R.id.search_box).setVisibility(View.GONE);

        ((LinearLayout) findViewById(R.id.lnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        messageView = (MessageView) findViewById(R.id.messageView);
    }

}
