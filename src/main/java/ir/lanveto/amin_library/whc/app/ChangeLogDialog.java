/*
 * Shows a dialog that cannot be cancelled, holding the bundled change-log HTML in a web view.
 * Construction inflates the layout, wires the OK button and the title, then reads and reshapes the
 * asset straight away. The text is therefore loaded before show is called, and the OK button
 * dismisses the dialog.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.util.PersianReshape;
import ir.lanveto.amin_library.whc.widget.ButtonEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;

public class ChangeLogDialog extends AlertDialog {
    private Context mContext;
    private WebView webView;
    private String agreementText;
    public String HTML_HEAD = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/IranSans.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify; line-height: 34px; color: %s;}</style></head><body dir='rtl'>";
    public String HTML_END = "</body></html>";
    public String HTML_IMG_STYLE = "<style>img{display: inline;height: auto;max-width: 100%;</style>";
    private TextViewEx txtTitle;
    private ButtonEx btnOk;

    /**
     * Both constructors end in createContentView, so the views are bound and the HTML is loaded
     * before the dialog can be shown. This one takes its theme from the caller.
     */
    public ChangeLogDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        createContentView();
    }

    /**
     * Uses the library's alert dialog theme and keeps the given text in agreementText.
     */
    public ChangeLogDialog(Context context, String agreementText) {
        super(context, R.style.Theme_Kowsarnet_Dialog_Alert);
        this.mContext = context;
        this.agreementText = agreementText;
        createContentView();
    }

    private void createContentView() {
        setContentView(R.layout.change_log_dialog);
        setTypeface(MyApplication.typeFace);
        // With cancelling disabled, back presses and outside taps leave the dialog open, so the OK
        // button's dismiss is what closes it.
        setCancelable(false);
        webView = (WebView) findViewById(R.id.web_view);
        btnOk = (ButtonEx)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(mOnClickListener);
        txtTitle = (TextViewEx)findViewById(R.id.txt_title);
        txtTitle.setText(mContext.getResources().getString(R.string.dialog_change_log_title));
        showChangeLog();
    }

    /**
     * Reads the asset line by line as UTF-8, then normalizes and reshapes it for Persian display
     * before passing it to the web view. On any exception the stack trace is printed and the web
     * view is left without content.
     */
    private void showChangeLog() {
        try {
            StringBuilder buf = new StringBuilder();
            InputStream input = mContext.getAssets().open("html/change_log.html");
            BufferedReader in = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String str;
            // readLine drops line terminators, so each line is given its line break back.
            while ((str = in.readLine()) != null) {
                buf.append(str).append('\n');
            }

            in.close();
            str = buf.toString();
            // strip combining marks (diacritics) after normalization
            str = Normalizer.normalize(str, Normalizer.Form.NFC)
                    .replaceAll("\\p{Mn}", "");
            // After reshaping, zero-width non-joiners (U+200C) become spaces, Arabic tatweel
            // (U+0640) becomes a hyphen, and the Arabic semicolon (U+061B) becomes a full stop.
            String processedHtml = PersianReshape.reshape_browser(str).replace('\u200C', ' ').replace('\u0640','-').replace('\u061B','.');
            String mimeType = "text/html";
            String encoding = "UTF-8";
            // A null base URL and null history URL load the processed string directly as page data
            // rather than from the asset path.
            webView.loadDataWithBaseURL(null, processedHtml, mimeType, encoding, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any view other than btnOk are ignored.
            if (v.getId() != R.id.btnOk) {
                return;
            }
            dismiss();
        }
    };
}
