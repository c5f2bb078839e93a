/*
 * Main-thread step after RouteFetchTask: run hands the fetched body and the task's flag, colour,
 * callback and width to Route.drawPathWithCallback, which moves parsing back onto the pool.
 */
package com.melrara.driver.utility.maps;

import android.util.Log;

class RouteResultPoster implements Runnable {
    final RouteFetchTask fetchTask;

    final String json;

    RouteResultPoster(RouteFetchTask fetchTask, String json) {
        this.fetchTask = fetchTask;
        this.json = json;
    }

    @Override
    public void run() {
        Log.i("Route", "connectAsyncTaskCall run");
        if (json != null) {
            Log.i("Route", "connectAsyncTaskCall json: " + json);
            fetchTask.route.drawPathWithCallback(json, fetchTask.flag, fetchTask.colorCode, fetchTask.callback, fetchTask.lineWidth);
        }

    }
}
