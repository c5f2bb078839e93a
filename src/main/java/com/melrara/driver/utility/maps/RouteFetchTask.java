/*
 * Runnable that Route queues on its shared pool: run fetches the URL body with JSONParser on the
 * pool thread, then posts a RouteResultPoster to the main looper. The poster reads this task's
 * route, flag, colour, callback and width fields to draw the route.
 */
package com.melrara.driver.utility.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class RouteFetchTask implements Runnable {
    final Route route;
    final String url;

    final boolean flag;

    final int colorCode;

    final Route.PathDecodedCallback callback;

    final int lineWidth;

    RouteFetchTask(Route route, String url, boolean flag, int colorCode, Route.PathDecodedCallback callback, int lineWidth) {
        this.route = route;
        this.url = url;
        this.flag = flag;
        this.colorCode = colorCode;
        this.callback = callback;
        this.lineWidth = lineWidth;
    }

    @Override
    public void run() {

        String json = new JSONParser().getJSONFromUrl(url);

        Log.i("Route", "connectAsyncTaskCall 2 ");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new RouteResultPoster(this, json));

    }
}
