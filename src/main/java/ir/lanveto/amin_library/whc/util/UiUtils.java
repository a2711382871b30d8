/*
 * Static helpers for Android UI work: loading fonts from assets and pushing typeface, text size
 * and colour down a view tree, showing styled toasts, walking view parents, showing and hiding the
 * soft keyboard, and small formatting helpers for numbers, times, file sizes and line breaks. The
 * font helpers all funnel through getTypeface, which builds an asset path under "fonts/" and hands
 * it to FontManager. makeToast builds on the recursive setters, so toasts get the default typeface
 * and small text size. getToolbarHeight, deleteFile and getAppVersionName read the static
 * application context on MyApplication, so that must be set before they are called.
 */
package ir.lanveto.amin_library.whc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.text.FontManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class UiUtils {

    public enum Font {DEFAULT, DEFAULT_BOLD, ACTION_BAR, TAB, TOAST, MATERIAL_ICONS}

    /**
     * Maps a Font to an asset file name; ACTION_BAR and TAB have no case and keep the initial
     * "IranSans.ttf", as TOAST and DEFAULT do explicitly.
     */
    public static Typeface getTypeface(Font font) {
        String name = "IranSans.ttf";
        switch (font) {
            case DEFAULT:
                name = "IranSans.ttf";
                break;
            case DEFAULT_BOLD:
                name = "IranSansB.ttf";
                break;
            case TOAST:
                name = "IranSans.ttf";
                break;
            case MATERIAL_ICONS:
                name = "MaterialIcons.ttf";
        }
        return FontManager.getInstance().getFontFromAsset("fonts/" + name);
    }

    public static Typeface getDefaultTypeface() {
        return getTypeface(Font.DEFAULT);
    }

    public static Typeface getMaterialIconsTypeface() {
        return getTypeface(Font.MATERIAL_ICONS);
    }

    public static Typeface getDefaultBoldTypeface() {
        return getTypeface(Font.DEFAULT_BOLD);
    }

    /**
     * The cast throws ClassCastException for a non-TextView; it is caught and printed, so such a
     * view is left unchanged.
     */
    public static void setTypeface(View view, Font font) {
        try {
            Typeface typeface = getTypeface(font);
            ((TextView)view).setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only leaf TextViews are styled; ViewGroups are descended child by child. A null view matches
     * neither instanceof test and is ignored.
     */
    public static void setTypefaceRecursively(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)view;
            for (int i = 0, n = g.getChildCount(); i < n; i++) {
                setTypefaceRecursively(g.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView)view).setTypeface(typeface);
        }
    }

    /**
     * fontSize is in raw pixels (COMPLEX_UNIT_PX), so callers pass a pixel dimension such as
     * getDimensionPixelSize rather than sp.
     */
    public static void setTextSizeRecursively(View view, float fontSize) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)view;
            for (int i = 0, n = g.getChildCount(); i < n; i++) {
                setTextSizeRecursively(g.getChildAt(i), fontSize);
            }
        } else if (view instanceof TextView) {
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    public static void setTextColorRecursively(View view, int textColor) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)view;
            for (int i = 0, n = g.getChildCount(); i < n; i++) {
                setTextColorRecursively(g.getChildAt(i), textColor);
            }
        } else if (view instanceof TextView) {
            ((TextView)view).setTextColor(textColor);
        }
    }

    public static void setHintColorRecursively(View view, int hintColor) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)view;
            for (int i = 0, n = g.getChildCount(); i < n; i++) {
                setHintColorRecursively(g.getChildAt(i), hintColor);
            }
        } else if (view instanceof TextView) {
            ((TextView)view).setHintTextColor(hintColor);
        }
    }

    /**
     * Reads a pixel size from the static application context, which must already be initialised.
     */
    public static int getToolbarHeight() {
        return MyApplication.context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }



    /**
     * Climbs getParent until the parent is null or is not a View (the window root), returning the
     * highest View reached; a view with no parent returns itself.
     */
    public static View getTopMostParent(View v) {
        while (true) {
            ViewParent p = v.getParent();
            if (p == null || !(p instanceof View))
                break;
            v = (View)p;
        }
        return v;
    }

    /**
     * A view counts as visible only if it and every View ancestor are VISIBLE; the walk stops with
     * true at a null view or the first non-View parent.
     */
    public static boolean isViewVisible(View v) {
        while (true) {
            if (v == null)
                return true;

            if (v.getVisibility() != View.VISIBLE)
                return false;

            ViewParent p = v.getParent();
            if (p instanceof View) {
                v = (View)p;
            } else {
                return true;
            }
        }
    }

    /**
     * Hit test in screen coordinates with inclusive edges: a view at (100, 200) sized 50x30
     * contains x 100 to 150 and y 200 to 230.
     */
    public static boolean isViewContains(View view, int rx, int ry) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        int w = view.getWidth();
        int h = view.getHeight();

        return rx >= x && rx <= x + w && ry >= y && ry <= y + h;
    }

    public static Toast makeShortToast(Context context, int resId) {
        return makeShortToast(context, context.getResources().getString(resId));
    }

    public static Toast makeShortToast(Context context, CharSequence text) {
        return makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeLongToast(Context context, int resId) {
        return makeLongToast(context, context.getResources().getString(resId));
    }

    public static Toast makeLongToast(Context context, CharSequence text) {
        return makeToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * getView may return null; the recursive setters ignore null and the background is set only
     * for a non-null view.
     */
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        View v = toast.getView();
        setTypefaceRecursively(v, getDefaultTypeface());
        setTextSizeRecursively(v, context.getResources().getDimensionPixelSize(R.dimen.text_size_small));
        if (v != null) {
            v.setBackgroundResource(R.drawable.toast_bg);
        }
        return toast;
    }

    /**
     * direction below zero means upward: scrollable when the first visible item is past position 0
     * or the first child's top sits above the top padding. Any other direction checks the bottom
     * the same way. An empty or null list returns false.
     */
    public static boolean canScrollVertically(AbsListView absListView, int direction) {
        if (absListView != null) {
            if (direction < 0) {
                return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return absListView.getChildCount() > 0 && (absListView.getLastVisiblePosition() < absListView.getCount()-1 || absListView.getChildAt(absListView.getChildCount()-1).getBottom() > absListView.getHeight()-absListView.getPaddingBottom());
            }
        }
        return false;
    }

    /**
     * Needs the focused view only for its window token; with nothing focused it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(v, 0);
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that holds input focus.
     */
    public static void showSoftKeyboard(View view, Context context) {
        InputMethodManager inputMgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMgr.showSoftInput(view, 0);
    }

    /**
     * Shared 24-hour formatter, e.g. 14:05, used by simpleTimeFormat(Date).
     */
    private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");

    public static void startNewActivityTask(Context context, Class<?> activity, Map<String, Long> longExtraMap, Map<String, Boolean> booleanExtraMap, boolean isFinish ){
    }


    public static String simpleTimeFormat(Date date) {
        return simpleTimeFormat.format(date);
    }

    /**
     * Replaces only the ten Extended Arabic-Indic (Persian) digits with ASCII ones, e.g. "۱۲۳"
     * becomes "123"; other characters pass through.
     */
    public static String replacePersianNumber(String value) {
        value = value.replace("۰", "0");
        value = value.replace("۱", "1");
        value = value.replace("۲", "2");
        value = value.replace("۳", "3");
        value = value.replace("۴", "4");
        value = value.replace("۵", "5");
        value = value.replace("۶", "6");
        value = value.replace("۷", "7");
        value = value.replace("۸", "8");
        value = value.replace("۹", "9");

        return value;
    }

    /**
     * Order matters: "\r\n" and "\n\r" are replaced before single "\n" and "\r", so "a\r\nb" gives
     * "a<br/>b" and not two breaks. Existing "<br/>" tags are untouched.
     */
    public static String replaceNextLine(String value) {
        value = value.replace("<br>", "<br/>");
        value = value.replace("\r\n", "<br/>");
        value = value.replace("\n\r", "<br/>");
        value = value.replace("\n", "<br/>");
        value = value.replace("\r", "<br/>");

        return value;
    }

    /**
     * message is a string resource id shown as a long toast after the text is placed on the
     * clipboard.
     */
    public static  void copyToClipboard(Context context, String text, int message) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        makeLongToast(context, message).show();
    }

    /**
     * Records an analytics event before deleting; returns File.delete's result, which is false
     * when nothing was deleted.
     */
    public static boolean deleteFile(String path)
    {
        UiCommons.recordEventCountly(MyApplication.getContext(), R.string.dialog_like_menu_delete_un);
        File file = new File(path);
        return file.delete();
    }

    /**
     * Scales by the horizontal physical dpi over 160: with xdpi 320, 8 dp gives round(8 * 2.0) =
     * 16 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Only an Activity gives a window to measure; any other Context yields 0.
     */
    public static int getScreenWidth(Context context) {
        if (context instanceof Activity) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }

        return 0;
    }

    /**
     * digitGroups is the power of 1024 below the value: 1536 bytes gives log10(1536)/log10(1024) ≈
     * 1.06, so 1, then 1536/1024 = 1.5 and "1.5 KB". Zero or negative input gives "0" with no
     * unit. The localized size label is prefixed in every case.
     */
    public static String getFileSize(Context context, long bytes){
        String convertedSize = "";
        if(bytes <= 0)
        {
            convertedSize = "0";
        } else {
            String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
            int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));
            DecimalFormat format = new DecimalFormat("#,##0.#");
            convertedSize = format.format(bytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        convertedSize = context.getResources().getString(R.string.size_value) + " " + convertedSize;
        return convertedSize;
    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersionName() {
        Context context = MyApplication.getContext();
        PackageManager pm = context.getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Creates missing parent directories too; whether mkdirs succeeded is not reported, and the
     * File is returned either way.
     */
    public static File createFolder(String path) {
        File dir = new File(path);
        if(!dir.exists())
        {
            dir.mkdirs();
        }

        return dir;

    }

    /**
     * Groups digits in threes with the default locale's separator, e.g. 1234567 gives "1,234,567";
     * on any exception it falls back to the plain number.
     */
    public static String formatNumber(int number) {
        String str = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            str = decimalFormat.format(number);
        } catch (Exception e) {
            str = String.valueOf(number);
        }

        return str;
    }
    
}
