/*
 * Contact screen built on BaseActivity. Each contact row shares one click listener that switches
 * on the view ID and either starts an email to a fixed address string or opens a URL formed from a
 * common prefix string plus that row's value string. The title row and a back row that closes the
 * activity are set up in initViews.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TvTitle;

public class CallUsActivity extends BaseActivity {

    /**
     * Rows are told apart by view ID, so a new contact row needs its own case here and a
     * registration in initViews; an ID with no case does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lnEmail:
                    UiCommons.SendEmail(context, getString(R.string.call_us_value_1_b));
                    break;
                case R.id.lnBale:
                    UiCommons.OpenUrl(context, getString(R.string.call_us_pre_web) + getString(R.string.call_us_value_2_b));
                    break;
                case R.id.lnEita:
                    UiCommons.OpenUrl(context, getString(R.string.call_us_pre_web) + getString(R.string.call_us_value_3_b));
                    break;
                case R.id.lnKowsarnet:
                    UiCommons.OpenUrl(context, getString(R.string.call_us_pre_web) + getString(R.string.call_us_value_4_b));
                    break;
                case R.id.lnWeb:
                    UiCommons.OpenUrl(context, getString(R.string.call_us_pre_web) + getString(R.string.call_us_value_5_b));
                    break;
                case R.id.lnKowsarblog:
                    UiCommons.OpenUrl(context, getString(R.string.call_us_pre_web) + getString(R.string.call_us_value_6_b));
                    break;
            }
        }
    };
    /**
     * Assigned in onCreate before any row gets the listener, so clicks always see this activity as
     * the context.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity hides the support action bar; this hides the framework one if one exists.
        if (getActionBar() != null)
            getActionBar().hide();
        context = this;
        // Runs after super.onCreate, which has already set the layout from getLayoutId, so the
        // views can be found.
        initViews();
    }

    private void initViews() {
        ((TvTitle) findViewById(R.id.txtTitle)).setText(R.string.drawer_menu_call_us);
        ((LinearLayout) findViewById(R.id.lnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.lnEmail).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnBale).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnEita).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnKowsarnet).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnWeb).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnKowsarblog).setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_us;
    }
}
