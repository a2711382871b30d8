/*
 * Renders one push message fetched through Parse: title, date, view count, lead, body and picture.
 * In list mode the body is hidden and tapping the row opens the full message by its object ID. In
 * full mode the HTML body is shown with tappable links and the server's view count is raised by
 * one.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

public class MessageView extends FrameLayout {

    private TextViewEx txtTitle;
    private TextViewEx txtDate;
    private TextViewEx txtViewCount;
    private TextViewEx txtBody;
    private TextViewEx txtLead;
    private ImageView imgPicture;
    private Context mContext;
    private ParseMessage mMessage;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.message_view, this);
        mContext = context;

        initViews();
    }

    private void initViews() {
        txtTitle = (TextViewEx) findViewById(R.id.txtTitle);
        txtBody = (TextViewEx) findViewById(R.id.txtBody);
        txtLead = (TextViewEx) findViewById(R.id.txtLead);
        txtDate = (TextViewEx) findViewById(R.id.txtDate);
        txtViewCount = (TextViewEx) findViewById(R.id.txtViewCount);
        imgPicture = (ImageView) findViewById(R.id.imgPicture);
    }

    public void setData(ParseMessage message, boolean isListItem) {
        mMessage = message;

        // A null or empty field leaves whatever text the layout already holds.
        if (mMessage.getTitle() != null && !mMessage.getTitle().equals(""))
            txtTitle.setText(mMessage.getTitle());

        if (mMessage.getDate() != null && !mMessage.getDate().equals(""))
            txtDate.setText(mMessage.getDate());

        txtViewCount.setText(String.valueOf(mMessage.getViewCount()));

        if (mMessage.getLead() != null && !mMessage.getLead().equals(""))
            txtLead.setText(mMessage.getLead());

        if (mMessage.getBody() != null && !mMessage.getBody().equals("")) {
            // The body is HTML turned into styled text; LinkMovementMethod makes its links react
            // to taps.
            txtBody.setText(UiCommons.htmlToSpanned(mMessage.getBody()));
            txtBody.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (isListItem) {
            txtBody.setVisibility(GONE);
            findViewById(R.id.lnMessageItem).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.ShowShowMessageActivity(mContext, mMessage.getObjectId());
                }
            });

        } else {
            txtBody.setVisibility(VISIBLE);
            // Counts one view on every setData call in full mode.
            updateViewCount();
        }

        // The message must have a picture; its URL is loaded with the app's thumbnail corner
        // radius.
        UiCommons.showPicture(mContext, imgPicture, mMessage.getPicture().getUrl(), MyApplication.thumbnailRadius);

    }

    /**
     * Fetches the stored Message by its ID in the background and increments its viewCount there; a
     * failed fetch skips the update.
     */
    private void updateViewCount() {
        ParseQuery<ParseMessage> query = ParseQuery.getQuery("Message");
        query.getInBackground(mMessage.getObjectId(), new GetCallback<ParseMessage>() {
            @Override
            public void done(ParseMessage object, ParseException e) {
                if (e == null) {
                    // The server adds the one, so views counted at the same time are all kept.
                    object.increment("viewCount");
                    object.saveInBackground();
                }
            }
        });
    }
}
