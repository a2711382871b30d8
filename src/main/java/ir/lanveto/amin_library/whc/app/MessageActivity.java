/*
 * Hides the framework action bar, puts the message list title in the custom header, and closes the
 * screen when back is tapped. It adds MessageFragment to content_frame only on a fresh start.
 */
package ir.lanveto.amin_library.whc.app;

import android.os.Bundle;
import android.view.View;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.widget.TvTitle;

/**
 * The message list screen: a toolbar over MessageFragment.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // The layout must contain txtTitle, lnBack and content_frame, because onCreate looks them
        // up by id.
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar returns null when the theme has no framework action bar, hence the check.
        if (getActionBar() != null)
            getActionBar().hide();

        ((TvTitle) findViewById(R.id.txtTitle)).setText(R.string.message_list);
        findViewById(R.id.lnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new MessageFragment())
                    .commit();
        }
    }
}
