/*
 * Fetches a driving route between two points, decodes its encoded polyline and draws it on a
 * GoogleMap, optionally handing the decoded points to a PathDecodedCallback. Each public draw
 * method stores the map, context and language in fields, builds the request with makeURL, and
 * fetches the body through JSONParser either in an AsyncTask or on the shared static pool via
 * RouteFetchTask and RouteResultPoster. The body is read in one of two layouts chosen from
 * SessionCache settings, decoded by decodePoly and drawn on the main thread, with red_line keeping
 * the latest polyline. Pool-based work needs a constructed Route.
 */
package com.melrara.driver.utility.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

import app.prefs.SessionCache;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polyline.AnimatedPolyline;

@Keep
public class Route {
    /**
     * mMap, context and lang are overwritten by every draw call and read later by background and
     * main-thread work, so a second call made before the first finishes changes the map drawn on
     * and the settings read for the first.
     */
    GoogleMap mMap;
    AnimatedPolyline animatedPolyline;
    /**
     * Static, so all Route instances share one pool; each constructor replaces it with a new
     * cached pool, and shutdown acts only on the pool created last.
     */
    private static ThreadPoolExecutor executorService;
    /**
     * Holds only the polyline added most recently by any of the draw methods; earlier polylines
     * stay on the map with no reference kept here.
     */
    public com.google.android.gms.maps.model.Polyline red_line;
    Context context;
    int colorcode;
    String lang;
    static String LANGUAGE_ENGLISH = "en";
    static String LANGUAGE_FRENCH = "fr";
    static String LANGUAGE_GERMAN = "de";
    static String LANGUAGE_SPANISH = "es";
    static String LANGUAGE_CHINESE_SIMPLIFIED = "zh-CN";
    static String LANGUAGE_CHINESE_TRADITIONAL = "zh-TW";

    public Route() {
        // The cast relies on newCachedThreadPool returning a ThreadPoolExecutor; the pool adds
        // threads on demand, so the fetch, parse and decode tasks queued by one route can run in
        // parallel.
        executorService = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }


    /**
     * Receives the decoded points, or null when fetching or parsing gives no route; whether it
     * runs on the main thread or a pool thread depends on the draw method and on the outcome.
     */
    public interface PathDecodedCallback {
        void onPathDecoded(List<LatLng> path);

    }


    /**
     * Returns at once after queuing a RouteFetchTask on the shared pool; the fetched body is later
     * posted to the main thread and handed to the five-argument drawPathWithCallback.
     */
    public void connectAsyncTaskCallbackWithLinewidth(String url, boolean flag, int colorCode, PathDecodedCallback callback, int lineWidth) {
        Log.i("Route", "connectAsyncTaskCall 1" + executorService);


        executorService.execute(new RouteFetchTask(this, url, flag, colorCode, callback, lineWidth));

    }


    /**
     * Fetches on the AsyncTask background thread and, in onPostExecute on the main thread, draws
     * the route as an animation; no callback is involved.
     */
    private class AnimatedDirectionsTask extends AsyncTask<Void, Void, String> {
        String url;
        boolean flag;
        int colorCode;

        AnimatedDirectionsTask(String url, boolean flag, int colorCode) {
            this.url = url;
            Log.e("direction url:", "" + this.url);
            this.flag = flag;
            this.colorCode = colorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            // Runs on the AsyncTask background thread; JSONParser keeps its stream and body in
            // static fields, so fetches running at the same time from other tasks share them.
            String json = jParser
                    .getJSONFromUrl(url);

            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("MAYDAY result", "" + result);
            super.onPostExecute(result);
            // getJSONFromUrl returns an empty string rather than null after a failed request, so
            // that case reaches drawPathWithAnimator and ends in its JSONException handler.
            if (result != null) {
                drawPathWithAnimator(result, flag, colorCode);
            }
        }

    }

    /**
     * Same fetch as AnimatedDirectionsTask, but onPostExecute hands the body to the four-argument
     * drawPathWithCallback, which reports the points before drawing them.
     */
    private class CallbackDirectionsTask extends AsyncTask<Void, Void, String> {
        String url;
        boolean flag;
        int colorCode;
        PathDecodedCallback callback;

        CallbackDirectionsTask(String url, boolean flag, int colorCode, PathDecodedCallback callback) {
            this.url = url;
            Log.e("direction url:", "" + this.url);
            this.flag = flag;
            this.colorCode = colorCode;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            String json = jParser
                    .getJSONFromUrl(url);

            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("MAYDAY result", "" + result);
            super.onPostExecute(result);
            if (result != null) {
                drawPathWithCallback(result, flag, colorCode, callback);
            } else {
                callback.onPathDecoded(null);
            }
        }

    }


    /**
     * The fields must be set before makeURL, because it reads context for the SessionCache
     * settings and lang for the language parameter; the task's onPostExecute later draws on this
     * mMap.
     */
    public void drawRouteWithAnimator(GoogleMap mMap, Context context, LatLng source, LatLng destination,
                                      String lang, int colorCode) {
        this.mMap = mMap;
        this.context = context;
        this.colorcode = colorCode;
        this.lang = lang;
        String url = makeURL(source.latitude, source.longitude, destination.latitude,
                destination.longitude, "driving");
        Log.d("Route ", "" + url);
        Log.d("Route ", "" + this.colorcode);
        AnimatedDirectionsTask asyncTask = new AnimatedDirectionsTask(url, false, this.colorcode);
        // AsyncTask requires execute to be called on the main thread, and each task instance can
        // run only once, so every call builds a new one.
        asyncTask.execute();
    }

    /**
     * Same as drawRouteWithAnimator, but draws a plain polyline of width 4 and passes the points
     * to callback on the main thread before drawing.
     */
    public void drawRouteWithCallback(GoogleMap mMap, Context context, LatLng source, LatLng destination,
                                      String lang, int colorCode, final PathDecodedCallback callback) {
        this.mMap = mMap;
        this.context = context;
        this.colorcode = colorCode;
        this.lang = lang;
        String url = makeURL(source.latitude, source.longitude, destination.latitude,
                destination.longitude, "driving");
        Log.d("Route ", "" + url);
        Log.d("Route ", "" + this.colorcode);
        CallbackDirectionsTask asyncTask = new CallbackDirectionsTask(url, false, this.colorcode, callback);
        asyncTask.execute();
    }


    /**
     * red_line holds only the most recently drawn polyline, so only that one is reached here.
     */
    public void removeRedPolly(){
        if(red_line!=null){
            red_line.remove();
        }
    }


    /**
     * Unlike the other overloads this leaves colorcode unchanged and passes colorCode and
     * lineWidth straight through; fetching, parsing and decoding run on the pool, drawing and a
     * successful callback on the main thread, while a null result is reported from a pool thread.
     */
    public void drawRouteWithCallback(GoogleMap mMap, Context context, LatLng source, LatLng destination,
                                      String lang, int colorCode, final PathDecodedCallback callback, int lineWidth) {
        this.mMap = mMap;
        this.context = context;
        this.lang = lang;
        Log.d("Route", "Before");

        String url = makeURL(source.latitude, source.longitude, destination.latitude,
                destination.longitude, "driving");

        Log.d("Route", "url " + url);
        Log.d("Route", "colorCode " + colorCode);

        // Only queues the work; this method returns before the route is fetched or drawn.
        connectAsyncTaskCallbackWithLinewidth(url, false, colorCode, callback, lineWidth);

        Log.d("Route", "lang " + this.lang);
    }


    /**
     * Decodes an encoded polyline string into a list of points.
     */
    private List<LatLng> decodePoly(String encoded) {

        Log.i("Route", "drawPathWithCallback decodePoly: 2");

        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        // Each encoded pair is a difference from the previous point, so lat and lng accumulate
        // across the loop; the first pair is relative to 0,0.
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 6-bit chunk: the low five bits are value bits,
                // placed five bits higher each round, and a set 0x20 bit means another chunk
                // follows. A truncated string makes charAt throw StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign: for example the character A gives b = 2, result 2,
            // even, so dlat = 1, while @ gives b = 1, odd, so dlat = ~0 = -1.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lat += dlat;

            shift = 0;
            result = 0;

            // Longitude is read right after latitude in the same way, so the string must hold
            // complete latitude and longitude pairs.
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // The accumulated integers are in units of 1e-5 degrees, so the string A@ decodes to
            // one point (0.00001, -0.00001).
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));

            poly.add(p);
        }
        return poly;
    }

    /**
     * Decodes the polyline on the executor and passes the points to the callback.
     */
    private void decodePolyAsync(String encoded, final PathDecodedCallback callback) {
        // decodePoly runs on a pool thread, so callback is invoked there and not on the main
        // thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<LatLng> path = decodePoly(encoded);
                callback.onPathDecoded(path);
            }
        });
    }

    /**
     * Draws the route as one geodesic polyline of width 4 per consecutive point pair; no callback
     * is involved.
     */
    private void drawPath(String json, boolean flag, int colorCode) {

        try {
            Log.i("BINGO", "" + json);

            final JSONObject json2 = new JSONObject(json);

            String encodedString;
            // The Google layout, routes[0].overview_polyline.points, is read here only when both
            // settings are empty; otherwise the body must hold Route.PolyLine. An empty routes
            // array makes getJSONObject(0) throw a JSONException, which the catch below handles.
            if (SessionCache.getString("passenger_map_api_is_google", context).equals("") &&
                    SessionCache.getString("passenger_map_api_url", context).equals("")) {

                JSONArray routeArray = json2.getJSONArray("routes");
                JSONObject routes = routeArray.getJSONObject(0);
                JSONObject overviewPolylines = routes
                        .getJSONObject("overview_polyline");
                encodedString = overviewPolylines.getString("points");


            } else {
                Log.i("BINGO", "" + json2.getJSONObject("Route")
                        .getString("PolyLine"));
                encodedString = json2.getJSONObject("Route")
                        .getString("PolyLine");

            }

            // An empty list adds no segments, and a single point adds none either, since the loop
            // needs a pair.
            List<LatLng> list = decodePoly(encodedString);

            // Each consecutive pair gets its own mMap.addPolyline call, so n points make n-1 calls; only the
            // last result stays in red_line.
            for (int i = 0; i < list.size() - 1; i++) {
                LatLng src = list.get(i);
                LatLng dest = list.get(i + 1);
                red_line = mMap.addPolyline(new PolylineOptions()
                        .add(
                                new LatLng(src.latitude, src.longitude),
                                new LatLng(dest.latitude, dest.longitude))
                        .width(4).color(
                                colorCode).geodesic(true));
                System.out.println(" lat " + src.latitude + " lng " + src.longitude);

            }

        } catch (JSONException e) {
            System.out.println("EXE " + e.toString());
        }

    }

    /**
     * Runs on the main thread from CallbackDirectionsTask; the points are reported before drawing,
     * so callback runs even for a one-point route, while an empty route or a JSON error reports
     * null.
     */
    private void drawPathWithCallback(String json, boolean flag, int colorCode, final PathDecodedCallback callback) {

        try {
            Log.i("BINGO", "" + json);

            final JSONObject json2 = new JSONObject(json);

            String encodedString;
            // The Google layout is read when either setting is empty, matching makeURL, which
            // builds the Google request unless both settings are set.
            if (SessionCache.getString("passenger_map_api_is_google", context).equals("") ||
                    SessionCache.getString("passenger_map_api_url", context).equals("")) {
                JSONArray routeArray = json2.getJSONArray("routes");
                JSONObject routes = routeArray.getJSONObject(0);
                JSONObject overviewPolylines = routes
                        .getJSONObject("overview_polyline");
                encodedString = overviewPolylines.getString("points");
            } else {
                Log.i("BINGO", "" + json2.getJSONObject("Route")
                        .getString("PolyLine"));
                encodedString = json2.getJSONObject("Route")
                        .getString("PolyLine");

            }
            List<LatLng> list = decodePoly(encodedString);

            if (list.size() > 0) {
                callback.onPathDecoded(list);
            } else {
                callback.onPathDecoded(null);
            }

            // A polyline needs at least two points to form a segment, so a single decoded point is
            // reported but not drawn.
            if (list.size() > 1) {
                red_line = mMap.addPolyline(new PolylineOptions()
                        .addAll(list)
                        .width(4).color(
                                colorCode).geodesic(true));
            }
            for (int i = 0; i < list.size() - 1; i++) {
                LatLng src = list.get(i);
                System.out.println(" lat " + src.latitude + " lng " + src.longitude);
            }

        } catch (JSONException e) {
            callback.onPathDecoded(null);
            System.out.println("EXE " + e.toString());
        }

    }

    /**
     * Called on the main thread by RouteResultPoster; parsing moves to the pool, decodePolyAsync
     * queues the decoding as a second pool task, and drawing is posted back to the main looper
     * because the map must be changed on the main thread.
     */
    final void drawPathWithCallback(final String json, final boolean flag, final int colorCode, final PathDecodedCallback callback, final int lineWidth) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("BINGO", "" + json);
                    Log.i("Route", "drawPathWithCallback json: " + json);

                    final JSONObject json2 = new JSONObject(json);

                    String encodedString;
                    // context is read on a pool thread here, so the settings come from whatever
                    // context the latest draw call stored.
                    if (SessionCache.getString("passenger_map_api_is_google", context).equals("") ||
                            SessionCache.getString("passenger_map_api_url", context).equals("")) {
                        JSONArray routeArray = json2.getJSONArray("routes");
                        JSONObject routes = routeArray.getJSONObject(0);
                        JSONObject overviewPolylines = routes
                                .getJSONObject("overview_polyline");
                        encodedString = overviewPolylines.getString("points");
                    } else {
                        Log.i("BINGO", "" + json2.getJSONObject("Route")
                                .getString("PolyLine"));
                        encodedString = json2.getJSONObject("Route")
                                .getString("PolyLine");

                    }

                    // The inner callback runs on a pool thread: a non-empty path is drawn and
                    // reported via the main thread, null is reported directly from the pool
                    // thread, and an empty path is neither drawn nor reported.
                    decodePolyAsync(encodedString, new PathDecodedCallback() {
                        @Override
                        public void onPathDecoded(final List<LatLng> path) {
                            if (path != null) {
                                if (!path.isEmpty()) {
                                    // Now that the path is decoded, we need to update the UI; this should be done on the main thread
                                    new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This code block will be executed on the main thread.
                                            red_line = mMap.addPolyline(new PolylineOptions()
                                                    .addAll(path)
                                                    .width(lineWidth)
                                                    .color(colorCode)
                                                    .geodesic(true));
                                            // callback gets the path on the main thread, only
                                            // after mMap.addPolyline has been called with it.
                                            callback.onPathDecoded(path);
                                        }
                                    });
                                }
                            } else {
                                callback.onPathDecoded(null);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Catches any exception from parsing, such as the empty body returned after a
                    // failed request, and reports null from the pool thread.
                    callback.onPathDecoded(null);
                    System.out.println("EXE " + e.toString());
                }
            }
        });

    }


    /**
     * Draws the route through AnimatedPolyline with width 10 and the given colour; nothing is
     * drawn when the decoded list is empty.
     */
    private void drawPathWithAnimator(String json, boolean flag, int color) {

        try {
            Log.i("BINGO", "" + json);

            final JSONObject json2 = new JSONObject(json);

            String encodedString;
            if (SessionCache.getString("passenger_map_api_is_google", context).equals("") ||
                    SessionCache.getString("passenger_map_api_url", context).equals("")) {
                JSONArray routeArray = json2.getJSONArray("routes");
                JSONObject routes = routeArray.getJSONObject(0);
                JSONObject overviewPolylines = routes
                        .getJSONObject("overview_polyline");
                encodedString = overviewPolylines.getString("points");
            } else {
                Log.i("BINGO", "" + json2.getJSONObject("Route")
                        .getString("PolyLine"));
                encodedString = json2.getJSONObject("Route")
                        .getString("PolyLine");

            }

            List<LatLng> list = decodePoly(encodedString);
            if (list.size() > 0) {
                Log.i("ANIMATOR", "ANIMATOR " + list.size());

                PolylineOptions options = new PolylineOptions().color(color).width(10);
                // The listener calls start again on the same animatedPolyline each time an
                // animation ends, so the animation repeats.
                animatedPolyline = new AnimatedPolyline(mMap, list, options, 5000, new DecelerateInterpolator(),
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animatedPolyline.start();
                            }
                        });

                animatedPolyline.start();
            }


        } catch (JSONException e) {
            System.out.println("EXE " + e.toString());
        }

    }


    /**
     * Builds the directions request URL for Google or for the configured OSRM endpoint.
     */
    private String makeURL(double sourcelat, double sourcelog, double destlat,
                           double destlog, String travelMode) {

        // A null mode falls back to driving; every caller in this class already passes driving.
        if (travelMode == null) {
            travelMode = "driving";
        }

        StringBuilder urlString = new StringBuilder();

        // The Google request is built when this setting is empty, or when it is set but the base
        // URL is empty; only with both settings present is the custom endpoint used.
        if (SessionCache.getString("passenger_map_api_is_google", context).equals("")) {

            urlString.append("https://maps.googleapis.com/maps/api/directions/json");
            urlString.append("?origin=");// from
            urlString.append(Double.toString(sourcelat));
            urlString.append(",");
            urlString.append(Double.toString(sourcelog));
            urlString.append("&destination=");// to
            urlString.append(Double.toString(destlat));
            urlString.append(",");
            urlString.append(Double.toString(destlog));
            // lang is the field stored by the calling draw method, so that method must assign it
            // before calling makeURL.
            urlString.append("&sensor=false&mode=" + travelMode + "&alternatives=true&language=" + lang);
            // The key parameter is appended in both cases: the stored direction_api value when
            // present, a fixed text otherwise.
            if (!SessionCache.getString("direction_api", context).equals("")) {
                urlString.append("&key=" + SessionCache.getString("direction_api", context));
            } else {
                urlString.append("&key=" + "YOUR_DIRECTIONS_API_KEY");
            }
        } else {

            if (SessionCache.getString("passenger_map_api_url", context).equals("")) {
                urlString.append("https://maps.googleapis.com/maps/api/directions/json");
                urlString.append("?origin=");// from
                urlString.append(Double.toString(sourcelat));
                urlString.append(",");
                urlString.append(Double.toString(sourcelog));
                urlString.append("&destination=");// to
                urlString.append(Double.toString(destlat));
                urlString.append(",");
                urlString.append(Double.toString(destlog));
                urlString.append("&sensor=false&mode=" + travelMode + "&alternatives=true&language=" + lang);
                if (!SessionCache.getString("direction_api", context).equals("")) {
                    urlString.append("&key=" + SessionCache.getString("direction_api", context));
                } else {
                    urlString.append("&key=" + "YOUR_DIRECTIONS_API_KEY");
                }
            } else {
                // The stored base URL is joined to osrm/directions with no separator added, so it
                // must already end with a slash; this request uses capitalised parameter names and
                // carries no language or key.
                String url = SessionCache.getString("passenger_map_api_url", context) +
                        "osrm/directions";
                Log.i("Route", "url: " + url);
                urlString.append(url);
                urlString.append("?Origin=");// from
                urlString.append(Double.toString(sourcelat));
                urlString.append(",");
                urlString.append(Double.toString(sourcelog));
                urlString.append("&Destinations=");// to
                urlString.append(Double.toString(destlat));
                urlString.append(",");
                urlString.append(Double.toString(destlog));
                urlString.append("&Sensor=false&Alternatives=true");

            }
        }

        Log.i("MAYDAY2", "" + urlString.toString());

        return urlString.toString();
    }


    /**
     * Static, so it stops only the pool in the shared field, the one the newest Route created; it
     * waits up to 800 ms for queued tasks, then interrupts any still running. It needs a Route to
     * have been constructed, since the field is null until then, and later execute calls on the
     * stopped pool throw RejectedExecutionException until a new Route is constructed.
     */
    public static void shutdown() {
        Log.i("Route", "shutdown");
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
            }


        } catch (InterruptedException e) {
            executorService.shutdownNow();
        }
    }

}
