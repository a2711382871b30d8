/*
 * Process-wide cache from asset path to Typeface, so each font file is read once and later callers
 * share the same object.
 */
package ir.lanveto.amin_library.whc.text;

import android.graphics.Typeface;

import ir.lanveto.amin_library.whc.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and hands out the same Typeface afterwards.
 */
public class FontManager {

    private static final FontManager instance = new FontManager();
    private final Map<String, Typeface> fonts = new HashMap<>();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads missing the same path don't both load and store a Typeface; if
     * createFromAsset throws, nothing is cached.
     */
    public synchronized Typeface getFontFromAsset(String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MyApplication.getContext().getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
