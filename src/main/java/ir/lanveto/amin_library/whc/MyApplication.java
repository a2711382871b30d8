package ir.lanveto.amin_library.whc;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;

import com.parse.Parse;
import com.parse.ParseObject;

import io.github.inflationx.viewpump.ViewPump;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.app.NetworkBroadcastReceiver;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;
import ir.lanveto.amin_library.whc.text.FontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * Sets up what the screens share: the context, the font, the book catalogue, Parse, Countly,
 * ViewPump and the network receiver. Server addresses come from string resources; a system
 * property of the same role overrides each.
 */
public class MyApplication extends Application {

    public static Context context;
    public static Typeface typeFace;
    // Corner radius handed to UiCommons.showPicture
    public static float thumbnailRadius = 8f;
    // Sub folder of the private download folder, see UiCommons.createDownloadFolder
    public static String DIR_PATH = File.separator + "books";
    public static String DIR_PRIVATE;
    public static String DIR_PUBLIC;
    // User data kept across a database upgrade; BookDatabase fills and clears it
    public static List<DownloadItem> downloadItems;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        typeFace = FontManager.getInstance().getFontFromAsset("fonts/IranSans.ttf");

        File database = getDatabasePath(BookDatabase.DATABASE_NAME);
        if (!database.exists())
            copyCatalogue(database);

        ParseObject.registerSubclass(ParseMessage.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(setting("parse.app_id", R.string.parse_application_id))
                .clientKey(setting("parse.client_key", R.string.parse_client_key))
                .server(setting("parse.url", R.string.parse_server_url))
                .build());

        CountlyConfig config = new CountlyConfig(this, getString(R.string.countly_app_key), setting("countly.url", R.string.countly_server_url));
        Countly.sharedInstance().init(config);

        ViewPump.init(ViewPump.builder().build());

        // Connectivity broadcasts reach only receivers registered at run time.
        registerReceiver(new NetworkBroadcastReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private String setting(String property, int resourceId) {
        return System.getProperty(property, getString(resourceId));
    }

    /**
     * The catalogue ships as assets/catalogue.db. It becomes the app database on the first start,
     * before anything opens BookDatabase; an existing database is left as it is. After a version
     * rise BookDatabase.onUpgrade reads its books from a copy.
     */
    public static void copyCatalogue(File database) {
        database.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("catalogue.db");
             OutputStream out = new FileOutputStream(database)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            database.delete();
        }
    }
}
