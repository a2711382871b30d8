package ir.lanveto.amin_library.whc.service.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ir.lanveto.amin_library.whc.app.intro.SplashActivity;
import ir.lanveto.amin_library.whc.util.UiCommons;

/**
 * The deep-link schemes a push may open; UiCommons.routeLink knows the screen of each.
 */
public enum ValidUris {
    Book("book"),
    Library("library"),
    Writer("writer"),
    Web("web"),
    Digital("digital"),
    Category("category"),
    SourceOffer("SourceOffer");

    private final String schema;

    ValidUris(String schema) {
        this.schema = schema;
    }

    /**
     * Matches without regard to case, as routeLink does. An unknown or null scheme gives null.
     */
    public static ValidUris fromSchema(String schema) {
        for (ValidUris validUris : values()) {
            if (validUris.schema.equalsIgnoreCase(schema)) {
                return validUris;
            }
        }
        return null;
    }

    /**
     * The Intent that routeLink would start for the uri. Without a valid uri, or when routeLink
     * starts nothing (for example a web link while offline), the app opens from its launcher.
     */
    public static Intent getIntent(Context context, ValidUris validUris, Uri uri) {
        if (validUris != null && uri != null) {
            IntentCatcher catcher = new IntentCatcher(context);
            UiCommons.routeLink(catcher, uri.toString(), null);
            if (catcher.intent != null) {
                return catcher.intent;
            }
        }
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Keeps the Intent that routeLink's screen openers start, instead of starting it.
     */
    private static class IntentCatcher extends ContextWrapper {
        private Intent intent;

        IntentCatcher(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            this.intent = intent;
        }
    }
}
