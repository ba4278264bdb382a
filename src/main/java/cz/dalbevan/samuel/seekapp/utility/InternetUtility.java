/*
 * Reports internet connectivity by asking the system connectivity service about the active
 * network.
 */
package cz.dalbevan.samuel.seekapp.utility;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetUtility {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first call returns null, so the result is false before
        // isConnected is reached.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();

    }

}
