/*
 * Fetches heat-map tiles from a HeatmapService and turns the JSON replies into lists of HeatTile
 * objects, each with its outline as LatLng points, which are handed to callbacks. The point
 * request, the bounding-box request and loadNearbyHeatTiles send their replies through
 * parseHeatTiles; the zone request sends its reply through parseStaticHeatTiles, which reads a
 * differently shaped body. Every request reads the bearer token from SessionCache through the
 * Context given at construction, and all but the bounding-box request also read the numeric Id
 * there. Callers are told of the start through onComplete or onBegin before the request is
 * enqueued. Later they hear through onSuccess or onError from a parser, or through onError alone
 * on transport failure. Both parsers run the inherited token-header check first and then branch on
 * status 200, 500 or anything else.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import app.callback.LoadCallback;
import app.network.HeatmapService;
import app.prefs.SessionCache;
import com.google.maps.android.PolyUtil;
import retrofit2.Call;
import retrofit2.Response;
import okhttp3.ResponseBody;

/**
 * Extends BaseApiHandler so the parsers can call its inherited token-header checks through super.
 */
public class HeatmapRepository extends BaseApiHandler {
    /**
     * One service instance per repository, shared by all four request methods.
     */
    private HeatmapService heatmapService = new HeatmapService();
    /**
     * Used for every SessionCache read and for the no-data string resource, including inside
     * response callbacks that run after the request method has returned.
     */
    private Context context;

    public HeatmapRepository(Context context) {
        this.context = context;
    }

    /**
     * Requests heatmap points for the given service and coordinates and hands the reply to
     * parseHeatTiles, as loadNearbyHeatTiles does for the same request.
     */
    public void loadHeatTiles(Callback callback, int serviceId, double latitude, double longitude) {
        // Runs before the request is even built, so here it never means a reply has arrived; the
        // outcome comes later through onSuccess or onError.
        callback.onComplete();
        // The stored Id goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException here, synchronously, after onComplete has run and with no request
        // sent.
        heatmapService.getHeatmapPoints("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), serviceId, latitude, longitude).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every transport failure collapses to this one fixed message; the Throwable is
                // not passed on.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // parseHeatTiles needs a LoadCallback, so this adapter drops onBegin and onEnd and
                // forwards only the outcome to the plain Callback.
                parseHeatTiles(new LoadCallback<ArrayList<HeatTile>>() {
                    @Override
                    public void onBegin() {}

                    @Override
                    public void onEnd() {}

                    @Override
                    public void onSuccess(ArrayList<HeatTile> tiles) {
                        callback.onSuccess(tiles);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                }, response);
            }
        });
    }

    /**
     * Sends the zone id with the stored token and Id and hands the reply to parseStaticHeatTiles.
     * onComplete is called up front.
     */
    public void markHeatTilesSeen(Callback callback, int zoneId) {
        // Same order as loadHeatTiles: onComplete first, then the request, and a non-numeric
        // stored Id throws before anything is sent.
        callback.onComplete();
        heatmapService.getHeatmapZone("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), zoneId).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The zone parser expects data.array and treats an empty array as success, unlike
                // the point parser.
                parseStaticHeatTiles(callback, response);
            }
        });
    }

    /**
     * Posts a centre and four corner points with the token only; the stored Id is not read, so
     * this path can't fail in parseInt. lt, lb, rb and rt are copied into the setters of the same
     * names.
     */
    public void loadBoundingBoxHeatTiles(LoadCallback callback, int serviceId, double latitude, double longitude, LatLng lt, LatLng lb, LatLng rb, LatLng rt) {
        callback.onBegin();
        BoundingBoxRequest boundingBoxRequest = new BoundingBoxRequest();
        boundingBoxRequest.setServiceID(serviceId);
        // Coordinate is an inner class, so each one needs an enclosing BoundingBoxRequest; a
        // throwaway instance supplies it, and only the Coordinate is stored on the real request.
        boundingBoxRequest.setCenter(new BoundingBoxRequest().new Coordinate(latitude, longitude));
        boundingBoxRequest.setLt(new BoundingBoxRequest().new Coordinate(lt.latitude, lt.longitude));
        boundingBoxRequest.setLb(new BoundingBoxRequest().new Coordinate(lb.latitude, lb.longitude));
        boundingBoxRequest.setRb(new BoundingBoxRequest().new Coordinate(rb.latitude, rb.longitude));
        boundingBoxRequest.setRt(new BoundingBoxRequest().new Coordinate(rt.latitude, rt.longitude));

        heatmapService.getHeatmap("Bearer " + SessionCache.getString("Security_token", context),
                boundingBoxRequest).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onEnd is called only when a response arrives, so on failure the caller gets
                // onError with no matching onEnd.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onEnd runs before parsing, so the caller sees progress end before the success or
                // error callback.
                callback.onEnd();
                parseHeatTiles(callback, response);
            }
        });
    }

    /**
     * Same request and parse as loadHeatTiles. Progress is reported through the LoadCallback
     * onBegin and onEnd pair.
     */
    public void loadNearbyHeatTiles(LoadCallback callback, int serviceId, double latitude, double longitude) {
        // Uses onBegin where loadHeatTiles uses onComplete; the request and reply path are
        // otherwise the same.
        callback.onBegin();
        heatmapService.getHeatmapPoints("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), serviceId, latitude, longitude).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callback.onEnd();
                parseHeatTiles(callback, response);
            }
        });
    }

    /**
     * Builds tiles from the flat "data" array. For each element the boost entry is tried first,
     * then the heat entry. Outcomes: {"data":null} or no data key gives onSuccess with an empty
     * list, {"data":[]} gives onError with the new_no_data string, and a non-empty array gives
     * onSuccess with the tiles built, possibly none.
     */
    private void parseHeatTiles(LoadCallback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        Log.wtf("HEATMAP", " response code : " + response.code() );
        // The header check runs for every status, before the code is inspected.
        super.checkTokenHeadersForEvent(context, callback, response);
        if (response.code() == 200) {
            try {
                // string() consumes the OkHttp body, so it can be read only once; an IOException
                // here or any JSONException below lands in the outer catch.
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                Log.wtf("HEATMAP", "HERE");
                Log.wtf("HEATMAP", ""+jsonObject.toString());
                // isNull is true both for a missing key and for JSON null, so either case becomes
                // an empty array here and an empty success just below.
                JSONArray dataArray = jsonObject.isNull("data") ? new JSONArray() : jsonObject.getJSONArray("data");
                ArrayList<HeatTile> arrHeatTilesList = new ArrayList<>();
                if (jsonObject.isNull("data")) {
                    callback.onSuccess(arrHeatTilesList);
                } else if (dataArray.length()> 0) {

                  Log.wtf("HEATMAP", " size : " + dataArray.length());
                    // Each element must carry a "boost" object with a color_code string, and when
                    // that colour is empty a "heat" object with color_code too; if either is
                    // missing, getJSONObject throws and the whole reply fails with no partial
                    // list.
                    for (int i = 0; i < dataArray.length(); i++) {

                        // A boost entry with a colour wins; otherwise the heat entry is used
                        if(!dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code").equals("")){
                            JSONObject dataJsonObject = dataArray.getJSONObject(i).getJSONObject("boost");
                            ArrayList<LatLng> arrListPoints = new ArrayList<>();

                            // A boost whose hexagon is null or absent adds no tile, and the heat
                            // entry is not tried for that element either.
                            if(!dataJsonObject.isNull("hexagon")){
                                JSONArray jsonArraylt = dataJsonObject.getJSONArray("hexagon");
                                // Points are read from "Lat" and "Lon" keys and kept in array
                                // order.
                                if(jsonArraylt.length()!=0) {
                                    for (int j = 0; j < jsonArraylt.length(); j++) {
                                        arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                                jsonArraylt.getJSONObject(j).getDouble("Lon")));
                                    }
                                }else{
                                    // Without hexagon points, fall back to the encoded polyline
                                    if(dataJsonObject.has("poly_string") && !dataJsonObject.getString("poly_string").equals("") ){
                                        // PolyUtil.decode reads the encoded-polyline format and
                                        // the points are copied into new LatLng objects; if
                                        // poly_string is missing or empty, the tile is still added
                                        // with no points.
                                        List<LatLng> decodedPath = PolyUtil.decode(dataJsonObject.getString("poly_string"));
                                        Log.wtf("HEATMAP", " size2 : " + decodedPath.size());
                                        for (int j = 0; j < decodedPath.size(); j++) {
                                            arrListPoints.add(new LatLng(decodedPath.get(j).latitude,
                                                    decodedPath.get(j).longitude));
                                        }
                                    }
                                }
                                // Only the presence of currency_code picks the constructor, and
                                // boost tiles always get marker 1. Example: currency_code "" is
                                // stored as "LKR", and any non-empty code is kept as given.
                                if(dataArray.getJSONObject(i).getJSONObject("boost").has("currency_code")){
                                    double startPointValue = dataArray.getJSONObject(i).getJSONObject("boost").getDouble("value");
                                    String typeValue = dataArray.getJSONObject(i).getJSONObject("boost").getString("type");
                                    String startColor = dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code");
                                    String startTileCurrencyCode = dataArray.getJSONObject(i).getJSONObject("boost").getString("currency_code").equals("")?"LKR":dataArray.getJSONObject(i).getJSONObject("boost").getString("currency_code");
                                    arrHeatTilesList.add(new HeatTile(startPointValue, typeValue, startColor, startTileCurrencyCode, 1, arrListPoints));
                                }else{
                                    // Without currency_code the five-argument constructor is used,
                                    // which takes the points before the marker.
                                    double boostCompnatinPoint = dataArray.getJSONObject(i).getJSONObject("boost").getDouble("value");
                                    String boostCompnatinType = dataArray.getJSONObject(i).getJSONObject("boost").getString("type");
                                    String boostCompnatinColor = dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code");
                                    arrHeatTilesList.add(new HeatTile(boostCompnatinPoint, boostCompnatinType, boostCompnatinColor, arrListPoints,1));
                                }
                            }

                        }else{
                            // When both colours are empty the element contributes nothing and the
                            // loop moves on.
                            if(!dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code").equals("")){
                                JSONObject dataJsonObject = dataArray.getJSONObject(i).getJSONObject("heat");
                                ArrayList<LatLng> arrListPoints = new ArrayList<>();
                                // A null or absent hexagon adds nothing for this element, and this
                                // path has no poly_string fallback, so an empty hexagon array
                                // gives a tile with zero points.
                                if(!dataJsonObject.isNull("hexagon")){
                                    JSONArray jsonArraylt = dataJsonObject.getJSONArray("hexagon");
                                    Log.wtf("HEATMAPNEW", "KEY "+jsonArraylt.length());
                                    for (int j = 0; j < jsonArraylt.length(); j++) {
                                        arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                                jsonArraylt.getJSONObject(j).getDouble("Lon")));
                                    }

                                    Log.wtf("HEATMAPNEW", "COLOR");
                                    Log.wtf("HEATMAPNEW", "COLOR "+dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code"));
                                    double startPointValue = dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value");
                                    String typeValue = dataArray.getJSONObject(i).getJSONObject("heat").getString("type");
                                    // optString returns "" when currency_code is absent, so this
                                    // value is never null and the equals check further down can't
                                    // throw.
                                    String startTileCurrencyCode = dataArray.getJSONObject(i).getJSONObject("heat").optString("currency_code");
                                    Log.wtf("HEATMAPNEW", ""+startPointValue);
                                    if(dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value")>0.0){
                                        startPointValue = dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value");
                                        typeValue = dataArray.getJSONObject(i).getJSONObject("heat").getString("type");
                                        startTileCurrencyCode = dataArray.getJSONObject(i).getJSONObject("heat").optString("currency_code");
                                        Log.wtf("HEATMAPNEW", ""+startPointValue);
                                    }
                                    // Heat tiles always get marker 2; a present but empty
                                    // currency_code becomes "LKR", as on the boost path.
                                    if(dataArray.getJSONObject(i).getJSONObject("heat").has("currency_code")){
                                        String startColor = dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code");
                                        String startTileCurrencyCodeNew = startTileCurrencyCode.equals("")?"LKR":startTileCurrencyCode;
                                        arrHeatTilesList.add(new HeatTile(startPointValue, typeValue, startColor, startTileCurrencyCodeNew, 2, arrListPoints));
                                    }else{
                                        String startColor = dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code");
                                        arrHeatTilesList.add(new HeatTile(startPointValue, typeValue, startColor, arrListPoints,2));
                                    }
                                }
                            }
                        }

                    }

                    // If every element was skipped, an empty list is still delivered as success.
                    // An exception thrown by the caller's onSuccess is caught and reported through
                    // onError, so the caller may see both.
                    try {
                        callback.onSuccess(arrHeatTilesList);
                    }catch (Exception e){
                        Log.wtf("HEATMAP", " size : " + e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    if (dataArray.length() == 0) {
                        // The only message taken from resources; the other errors are fixed
                        // strings or exception text.
                        callback.onError(context.getResources().getString(R.string.new_no_data));
                    } else {
                        callback.onError("Response Issue " + dataArray.toString());
                    }
                }

            } catch (Exception e) {
                // Any failure in reading or parsing ends here with the exception text, and tiles
                // from elements already read are not delivered.
                Log.wtf("HEATMAP", " size : " + e.toString());
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            // A 500 gets its own fixed message, with a trailing space.
            Log.wtf("HEATMAP", "Internal Issue");
            callback.onError("Internal Issue ");
        } else {
            // Any other status, including other 2xx codes, is an error; for example 401 gives
            // "Error Code 401", after the header check has already run.
            callback.onError("Error Code " + response.code());
        }
    }

    /**
     * Status and header handling follow parseHeatTiles; a 200 yields the reply's tiles, with
     * marker 2 and an empty type.
     */
    private void parseStaticHeatTiles(Callback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        Log.wtf("HEATMAP", " response code : " + response.code() );
        // Header handling runs first; the status then decides whether the body is parsed or an
        // error is reported.
        super.checkTokenHeaders(context, callback, response);
        if (response.code() == 200) {
            try {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                Log.wtf("HEATMAP", "HERE");
                Log.wtf("HEATMAP", ""+jsonObject.toString());
                // The reply is shaped {"data":{"array":[...]}}, unlike the flat "data" array read
                // by parseHeatTiles. Every element needs hexagon, value, color_code and
                // currency_code, or the whole parse fails into the outer catch.
                JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("array");
                // The list is filled in array order, one tile per element, with no skipping as in
                // parseHeatTiles.
                ArrayList<HeatTile> arrHeatTilesList = new ArrayList<>();
                // Unlike parseHeatTiles, an empty array here is success with an empty list rather
                // than a no-data error; a null or missing data or array throws into the outer
                // catch.
                if (dataArray.length()> 0) {

                    for (int i = 0; i < dataArray.length(); i++) {
                        ArrayList<LatLng> arrListPoints = new ArrayList<>();
                        // Points are copied in the order given; nothing here closes a ring that
                        // doesn't repeat its first point at the end.
                        JSONArray jsonArraylt = dataArray.getJSONObject(i).getJSONArray("hexagon");
                        for (int j = 0; j < jsonArraylt.length(); j++) {
                            arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                    jsonArraylt.getJSONObject(j).getDouble("Lon")));
                        }

                        // The type is always passed as "" and the marker as 2. An empty
                        // currency_code becomes "LKR".
                        arrHeatTilesList.add(new HeatTile(dataArray.getJSONObject(i).getDouble("value"),"",dataArray.getJSONObject(i).getString("color_code"),dataArray.getJSONObject(i).getString("currency_code").equals("")?"LKR":dataArray.getJSONObject(i).getString("currency_code"), 2, arrListPoints));
                    }

                    // The same guard as in parseHeatTiles turns an exception from the caller's
                    // onSuccess into onError.
                    try {
                        callback.onSuccess(arrHeatTilesList);
                    }catch (Exception e){
                        Log.wtf("HEATMAP", " size : " + e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    // Reached only for an empty array, for example {"data":{"array":[]}}, which
                    // yields onSuccess with no tiles.
                    callback.onSuccess(arrHeatTilesList);
                }

            } catch (Exception e) {
                // A single malformed element fails the whole reply; tiles already built are
                // discarded and the exception text is reported.
                Log.wtf("HEATMAP", " size : " + e.toString());
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            Log.wtf("HEATMAP", "Internal Issue");
            // Status mapping matches parseHeatTiles: 500 gets the fixed message, any other non-200
            // code gets "Error Code " and the number.
            callback.onError("Internal Issue ");
        } else {
            callback.onError("Error Code " + response.code());
        }
    }
}
