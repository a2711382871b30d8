// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader;

import android.content.Context;
import android.content.Intent;

import com.folioreader.model.locators.ReadLocator;
import com.folioreader.ui.FolioActivity;
import com.folioreader.util.AppUtil;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadLocatorListener;

/**
 * Entry point of the reader: holds the listeners and opens a book in FolioActivity.
 */
public class FolioReader {

    private static FolioReader sInstance;

    private final Context context;
    private ReadLocator readLocator;
    private OnHighlightListener onHighlightListener;
    private ReadLocatorListener readLocatorListener;

    private FolioReader(Context context) {
        this.context = context;
    }

    /**
     * The reader has no init call, so it takes the application of the running process.
     */
    public static synchronized FolioReader get() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (sInstance == null || sInstance.context != application) {
                sInstance = new FolioReader(application);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        return sInstance;
    }

    public FolioReader setOnHighlightListener(OnHighlightListener onHighlightListener) {
        this.onHighlightListener = onHighlightListener;
        return this;
    }

    public FolioReader setReadLocatorListener(ReadLocatorListener readLocatorListener) {
        this.readLocatorListener = readLocatorListener;
        return this;
    }

    public ReadLocatorListener getReadLocatorListener() {
        return readLocatorListener;
    }

    /**
     * The position the next openBook starts at.
     */
    public FolioReader setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
        return this;
    }

    /**
     * Saves the config for AppUtil.getSavedConfig when overrideConfig is true or none is saved.
     */
    public FolioReader setConfig(Config config, boolean overrideConfig) {
        if (overrideConfig || AppUtil.getSavedConfig(context) == null) {
            AppUtil.saveConfig(context, config);
        }
        return this;
    }

    /**
     * Opens the .epub at path, at the position set by setReadLocator (used once).
     */
    public FolioReader openBook(String path) {
        Intent intent = new Intent(context, FolioActivity.class);
        intent.putExtra(FolioActivity.EXTRA_EPUB_PATH, path);
        if (readLocator != null) {
            intent.putExtra(FolioActivity.EXTRA_READ_LOCATOR, readLocator.toJson());
            readLocator = null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return this;
    }
}
