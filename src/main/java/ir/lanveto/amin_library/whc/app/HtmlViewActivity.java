/*
 * Shows an HTML page from the app's assets in a WebView, with the asset name and title passed as
 * intent extras. onCreate reads the extras and sets up the views and link handler, then showData
 * loads the asset, normalizes and reshapes its text and hands it to the WebView. The WebViewClient
 * catches link taps: custom app links open fixed sites or an email composer, and web links go to
 * an outside viewer instead of loading in place.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.util.PersianReshape;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;

public class HtmlViewActivity extends BaseActivity {
    private static final String SCHEME_APP = "app";
    private static final String HOST_URL_IT = "url_it";
    private static final String HOST_URL_POOYESH = "url_pooyesh";
    private static final String HOST_EMAIL = "email";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";

    private Context mContext;
    private String assetHtml, title;
    private WebView webView;

    /**
     * Returning true tells the WebView the tap was handled here and it should not navigate; an app
     * link with an unknown host, and any other scheme, fall through to the default handling.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            if (scheme.equalsIgnoreCase(SCHEME_APP)) {
                if (uri.getHost().equalsIgnoreCase(HOST_URL_IT)) {
                    UiCommons.OpenUrl(mContext, "http://www.site-one.example/");
                    return true;
                } else if (uri.getHost().equalsIgnoreCase(HOST_URL_POOYESH)) {
                    UiCommons.OpenUrl(mContext, "http://www.site-two.example/");
                    return true;
                } else if (uri.getHost().equalsIgnoreCase(HOST_EMAIL)) {
                    UiCommons.SendEmail(mContext, "info@mail.example");
                    return true;
                }
            } else if (scheme.equalsIgnoreCase(SCHEME_HTTP) || scheme.equalsIgnoreCase(SCHEME_HTTPS)) {
                // An ACTION_VIEW intent lets the system pick an outside app for http and https
                // pages.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
            getActionBar().hide();

        mContext = this;

        // Extras are read first because initViews sets the title from them and showData opens the
        // asset they name; showData runs last because it needs the WebView that initViews finds.
        initIntent();
        initViews();
        showData();
    }

    private void showData() {
        try {

            StringBuilder text = new StringBuilder();
            // The file is read as UTF-8 line by line and rejoined with '\n', so a final newline is
            // added even if the asset lacks one.
            InputStream is = getAssets().open(assetHtml);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) text.append(line).append('\n');

            reader.close();

            String inputStr = text.toString();

            // Compose
            inputStr = Normalizer.normalize(inputStr, Normalizer.Form.NFC);
            // Remove accents
            inputStr = inputStr.replaceAll("\\p{Mn}", "");
            // Composing before the mark removal folds letter-plus-mark pairs that have a
            // precomposed form, so only the leftover marks are stripped before reshaping.
            inputStr = PersianReshape.reshape_browser(inputStr);

            // Delimiter
            inputStr = inputStr.replace('\u200C', ' ');
            // tatweel & kashida issue
            inputStr = inputStr.replace('\u0640', '-');
            // semicolon issue
            inputStr = inputStr.replace('\u061B', '.');

            // The processed string is loaded from memory with a null base URL rather than from the
            // asset path.
            webView.loadDataWithBaseURL(null, inputStr, "text/html", "UTF-8", null);

        } catch (Exception e) {
            // A failure while opening or reading, such as an asset that does not exist, is only
            // logged and the WebView stays empty.
            e.printStackTrace();
        }
    }

    private void initViews() {
        TvTitle txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        View lnSearchSetting = findViewById(R.id.lnSearchSetting);
        lnSearchSetting.setVisibility(View.GONE);

        View lnSearch = findViewById(R.id.search_box);
        lnSearch.setVisibility(View.GONE);

        LinearLayout lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        webView.setNestedScrollingEnabled(true);
        // Transparent so the activity's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(mWebViewClient);
    }

    private void initIntent() {
        try {
            assetHtml = getIntent().getStringExtra("asset_html");
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html_view;
    }

}
