/*
 * Whenever a broadcast reaches this receiver and the network is available, saves the current time
 * in Configuration as the last moment the device was online.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.util.NetworkUtils;

import java.util.Calendar;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtils.isNetworkAvailable(MyApplication.getContext()))
            Configuration.getInstance().setLastConnectedToNetTime(Calendar.getInstance().getTime());
    }
}
