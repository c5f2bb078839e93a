/*
 * Returns true only when the connectivity service exists and reports an active network that is
 * connected or connecting, and false otherwise.
 */
package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		if (cm != null) {
			ni = cm.getActiveNetworkInfo();
		}
		boolean b;
		if (ni != null && ni.isConnectedOrConnecting()) {
			b = true;

		} else {
			b = false;
		}
		return b;
	}

}
