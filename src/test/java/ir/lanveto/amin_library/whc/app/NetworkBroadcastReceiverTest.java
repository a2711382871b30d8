/*
 * Checks that a connectivity-change broadcast stores a time in the app's preferences only while an
 * active network is connected. The first broadcast is sent with no active network and must leave
 * the key absent. The second reports a connected Wi-Fi network and must store a time between one
 * taken just before sending and one taken after delivery. Idling the main looper after each send
 * lets Robolectric deliver the broadcast before the preferences are read.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.Configuration;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkBroadcastReceiverTest {

    @Test
    public void connectivityChangeStoresTheTimeOnlyWhileConnected() {
        Application app = Host.setUp();
        SharedPreferences preferences = app.getSharedPreferences(Configuration.PREF_NAME, Context.MODE_PRIVATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network stands for having no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.contains("last_connected_to_net_time"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Taken before the send, so a time the receiver writes must fall in the window from here
        // to the check below.
        long before = new Date().getTime();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 0 lies outside that window, so a missing key fails the assertion instead
        // of throwing.
        long stored = preferences.getLong("last_connected_to_net_time", 0);
        assertTrue(stored >= before && stored <= new Date().getTime());
    }
}
