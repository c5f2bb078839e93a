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
 * Issues heatmap requests through HeatmapService with a "Bearer " token read from SessionCache.
 * Replies are turned into lists of HeatTile delivered through the given callback. Every public
 * call reports the Throwable path with onError("Something went wrong").
 */
public class HeatmapRepository extends BaseApiHandler {
    private HeatmapService heatmapService = new HeatmapService();
    /**
     * Used for SessionCache lookups on every call and for the new_no_data string resource. It is
     * held for the lifetime of this repository.
     */
    private Context context;

    public HeatmapRepository(Context context) {
        this.context = context;
    }

    /**
     * Requests heatmap points for the given service and coordinates and hands a reply to
     * parseStaticHeatTiles. The tiles the caller receives therefore come from that method's fixed
     * payload, whatever the reply holds.
     */
    public void loadHeatTiles(Callback callback, int serviceId, double latitude, double longitude) {
        // onComplete fires before the request is even made, so it does not mean data has arrived.
        // Results come later through onSuccess or onError, or only onError when the request fails.
        callback.onComplete();
        // Integer.parseInt throws NumberFormatException synchronously, before any request is sent,
        // if the stored Id is not a decimal integer. In that case onComplete has already been
        // called. The token is sent as "Bearer " followed by the stored Security_token value.
        heatmapService.getHeatmapPoints("Bearer " + SessionCache.getString2("Security_token", context),
                Integer.parseInt(SessionCache.getString2("Id", context)), serviceId, latitude, longitude).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every Throwable is reported with the same fixed text; the Throwable itself is
                // neither logged nor passed on.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parseStaticHeatTiles(callback, response);
            }
        });
    }

    /**
     * Sends the zone id with the stored token and Id. The reply is discarded, so the caller never
     * gets a success signal: onComplete is called up front and onError only on a Throwable.
     */
    public void markHeatTilesSeen(Callback callback, int zoneId) {
        callback.onComplete();
        // As in loadHeatTiles, a non-numeric stored Id throws here before the request, after
        // onComplete has run.
        heatmapService.getHeatmapZone("Bearer " + SessionCache.getString2("Security_token", context),
                Integer.parseInt(SessionCache.getString2("Id", context)), zoneId).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        });
    }

    /**
     * Sends the centre and four corners in one request body, authenticated by the token alone.
     * Unlike the other calls, the stored Id is not sent. lt, lb, rb and rt go to setLt, setLb,
     * setRb and setRt one-to-one, so the corners must be passed in that parameter order.
     */
    public void loadBoundingBoxHeatTiles(LoadCallback callback, int serviceId, double latitude, double longitude, LatLng lt, LatLng lb, LatLng rb, LatLng rt) {
        callback.onBegin();
        BoundingBoxRequest boundingBoxRequest = new BoundingBoxRequest();
        boundingBoxRequest.setServiceID(serviceId);
        // Coordinate is a non-static inner class, so each instance needs an enclosing
        // BoundingBoxRequest. The extra instances created here only supply that enclosing object;
        // the values reach boundingBoxRequest through the setters.
        boundingBoxRequest.setCenter(new BoundingBoxRequest().new Coordinate(latitude, longitude));
        boundingBoxRequest.setLt(new BoundingBoxRequest().new Coordinate(lt.latitude, lt.longitude));
        boundingBoxRequest.setLb(new BoundingBoxRequest().new Coordinate(lb.latitude, lb.longitude));
        boundingBoxRequest.setRb(new BoundingBoxRequest().new Coordinate(rb.latitude, rb.longitude));
        boundingBoxRequest.setRt(new BoundingBoxRequest().new Coordinate(rt.latitude, rt.longitude));

        heatmapService.getHeatmap("Bearer " + SessionCache.getString2("Security_token", context),
                boundingBoxRequest).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onEnd fires before parsing, so a parse error or a non-200 status arrives through
                // onError after onEnd. On the Throwable path only onError is called, and onEnd
                // never is.
                callback.onEnd();
                parseHeatTiles(callback, response);
            }
        });
    }

    /**
     * Same request as loadHeatTiles, but the reply is actually parsed by parseHeatTiles. Progress
     * is reported through the LoadCallback onBegin and onEnd pair.
     */
    public void loadNearbyHeatTiles(LoadCallback callback, int serviceId, double latitude, double longitude) {
        callback.onBegin();
        // A stored Id that is not a decimal integer throws here, after onBegin has fired and with
        // no onEnd or onError to follow.
        heatmapService.getHeatmapPoints("Bearer " + SessionCache.getString2("Security_token", context),
                Integer.parseInt(SessionCache.getString2("Id", context)), serviceId, latitude, longitude).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Same order as the bounding-box call: onEnd comes first, then the parse result or
                // error. The Throwable path skips onEnd.
                callback.onEnd();
                parseHeatTiles(callback, response);
            }
        });
    }

    /**
     * Expects {"data":[{"boost":{...},"heat":{...}}, ...]}. Each entry yields at most one tile,
     * taken from boost when its color_code is non-empty and from heat otherwise. Tiles keep the
     * order of the entries that produced them.
     */
    private void parseHeatTiles(LoadCallback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        Log.wtf("HEATMAP", " response code : " + response.code() );
        // Runs for every response, before the status check, so header handling also happens on 500
        // and other error responses.
        super.checkTokenHeadersForEvent(context, callback, response);
        // Only a 200 is parsed. A 500 is reported with the fixed text "Internal Issue " (trailing
        // space included), and any other code is reported as "Error Code " plus its number, e.g.
        // "Error Code 404".
        if (response.code() == 200) {
            try {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                Log.wtf("HEATMAP", "HERE");
                Log.wtf("HEATMAP", ""+jsonObject.toString());
                JSONArray dataArray = jsonObject.getJSONArray("data");
                ArrayList<HeatTile> arrHeatTilesList = new ArrayList<>();
                if (jsonObject.isNull("data")) {
                    callback.onSuccess(arrHeatTilesList);
                } else if (dataArray.length()> 0) {

                  Log.wtf("HEATMAP", " size : " + dataArray.length());
                    // Each entry must hold a "boost" object with a string color_code, even when
                    // the heat entry ends up being used. A missing boost object, or any missing
                    // key or wrong type further in, throws out to the outer catch. One malformed
                    // entry then discards the whole list. The caller gets onError with the
                    // exception text and never a partial list.
                    for (int i = 0; i < dataArray.length(); i++) {

                        // A boost entry with a colour wins; otherwise the heat entry is used
                        if(!dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code").equals("")){
                            JSONObject dataJsonObject = dataArray.getJSONObject(i).getJSONObject("boost");
                            ArrayList<LatLng> arrListPoints = new ArrayList<>();

                            // A boost entry whose hexagon is null adds no tile at all, because
                            // value, type and currency are read only inside this block. A hexagon
                            // that is present but empty is different: it falls back to poly_string
                            // below.
                            if(!dataJsonObject.isNull("hexagon")){
                                JSONArray jsonArraylt = dataJsonObject.getJSONArray("hexagon");
                                if(jsonArraylt.length()!=0) {
                                    for (int j = 0; j < jsonArraylt.length(); j++) {
                                        // Points are read from "Lat" and "Lon" with those exact
                                        // capitalisations, and a missing or non-numeric value
                                        // fails the whole parse.
                                        arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                                jsonArraylt.getJSONObject(j).getDouble("Lon")));
                                    }
                                }else{
                                    // Without hexagon points, fall back to the encoded polyline
                                    if(dataJsonObject.has("poly_string") && !dataJsonObject.getString("poly_string").equals("") ){
                                        List<LatLng> decodedPath = PolyUtil.decode(dataJsonObject.getString("poly_string"));
                                        Log.wtf("HEATMAP", " size2 : " + decodedPath.size());
                                        for (int j = 0; j < decodedPath.size(); j++) {
                                            arrListPoints.add(new LatLng(decodedPath.get(j).latitude,
                                                    decodedPath.get(j).longitude));
                                        }
                                    }
                                }
                                // This can be reached with an empty arrListPoints when both the
                                // hexagon array and poly_string are empty; the tile is still
                                // added. The presence of the currency_code key picks the
                                // constructor overload, not its value.
                                if(dataArray.getJSONObject(i).getJSONObject("boost").has("currency_code")){
                                    double startPointValue = dataArray.getJSONObject(i).getJSONObject("boost").getDouble("value");
                                    String typeValue = dataArray.getJSONObject(i).getJSONObject("boost").getString("type");
                                    String startColor = dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code");
                                    // An empty currency_code is replaced by "LKR", so a boost of
                                    // {"value":48,"currency_code":""} produces a tile of 48 in
                                    // "LKR". A non-empty code is kept as sent.
                                    String startTileCurrencyCode = dataArray.getJSONObject(i).getJSONObject("boost").getString("currency_code").equals("")?"LKR":dataArray.getJSONObject(i).getJSONObject("boost").getString("currency_code");
                                    // The trailing 1 marks tiles built from the boost entry, and
                                    // heat tiles below pass 2. In this overload the marker comes
                                    // after the currency and before the points.
                                    arrHeatTilesList.add(new HeatTile(startPointValue, typeValue, startColor, startTileCurrencyCode, 1, arrListPoints));
                                }else{
                                    // Without a currency_code key, the overload without a currency
                                    // is used. Its argument order puts the point list before the
                                    // marker, the reverse of the overload above.
                                    double boostCompnatinPoint = dataArray.getJSONObject(i).getJSONObject("boost").getDouble("value");
                                    String boostCompnatinType = dataArray.getJSONObject(i).getJSONObject("boost").getString("type");
                                    String boostCompnatinColor = dataArray.getJSONObject(i).getJSONObject("boost").getString("color_code");
                                    arrHeatTilesList.add(new HeatTile(boostCompnatinPoint, boostCompnatinType, boostCompnatinColor, arrListPoints,1));
                                }
                            }

                        }else{
                            // This check is reached only when the boost colour is empty, and the
                            // entry must then hold a "heat" object with a string color_code. An
                            // entry whose boost and heat colours are both empty adds nothing and
                            // is skipped silently.
                            if(!dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code").equals("")){
                                JSONObject dataJsonObject = dataArray.getJSONObject(i).getJSONObject("heat");
                                ArrayList<LatLng> arrListPoints = new ArrayList<>();
                                // A null hexagon adds no heat tile. Unlike the boost branch, there
                                // is no poly_string fallback here: an empty hexagon array still
                                // adds a tile, with no points.
                                if(!dataJsonObject.isNull("hexagon")){
                                    JSONArray jsonArraylt = dataJsonObject.getJSONArray("hexagon");
                                    Log.wtf("HEATMAPNEW", "KEY "+jsonArraylt.length());
                                    for (int j = 0; j < jsonArraylt.length(); j++) {
                                        arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                                jsonArraylt.getJSONObject(j).getDouble("Lon")));
                                    }

                                    Log.wtf("HEATMAPNEW", "COLOR");
                                    Log.wtf("HEATMAPNEW", "COLOR "+dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code"));
                                    double startPointValue7 = dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value");
                                    String typeValue7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("type");
                                    String startTileCurrencyCode7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("currency_code");
                                    Log.wtf("HEATMAPNEW", ""+startPointValue7);
                                    if(dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value")>0.0){
                                        startPointValue7 = dataArray.getJSONObject(i).getJSONObject("heat").getDouble("value");
                                        typeValue7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("type");
                                        startTileCurrencyCode7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("currency_code");
                                        Log.wtf("HEATMAPNEW", ""+startPointValue7);
                                    }
                                    if(dataArray.getJSONObject(i).getJSONObject("heat").has("currency_code")){
                                        String startColor7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code");
                                        // As with boost tiles, an empty currency_code becomes
                                        // "LKR". The marker 2 distinguishes these tiles from boost
                                        // tiles.
                                        String startTileCurrencyCodeNew7 = startTileCurrencyCode7.equals("")?"LKR":startTileCurrencyCode7;
                                        arrHeatTilesList.add(new HeatTile(startPointValue7, typeValue7, startColor7, startTileCurrencyCodeNew7, 2, arrListPoints));
                                    }else{
                                        String startColor7 = dataArray.getJSONObject(i).getJSONObject("heat").getString("color_code");
                                        arrHeatTilesList.add(new HeatTile(startPointValue7, typeValue7, startColor7, arrListPoints,2));
                                    }
                                }
                            }
                        }

                    }

                    // Exceptions thrown inside the caller's own onSuccess are caught here and
                    // passed to onError. The same callback can therefore receive onSuccess and
                    // then onError for one response. The list it already got in onSuccess is not
                    // withdrawn.
                    try {
                        callback.onSuccess(arrHeatTilesList);
                    }catch (Exception e){
                        Log.wtf("HEATMAP", " size : " + e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    // An empty data array is reported through onError with the new_no_data string
                    // resource, not as an empty success. parseStaticHeatTiles answers the same
                    // case with onSuccess and an empty list, so callers of the two see different
                    // outcomes.
                    if (dataArray.length() == 0) {
                        callback.onError(context.getResources().getString(R.string.new_no_data));
                    } else {
                        callback.onError("Response Issue " + dataArray.toString());
                    }
                }

            } catch (Exception e) {
                Log.wtf("HEATMAP", " size : " + e.toString());
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            Log.wtf("HEATMAP", "Internal Issue");
            callback.onError("Internal Issue ");
        } else {
            callback.onError("Error Code " + response.code());
        }
    }

    /**
     * Status and header handling follow parseHeatTiles, but a 200 always yields the tiles of the
     * fixed sample below, with marker 2 and an empty type.
     */
    private void parseStaticHeatTiles(Callback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        Log.wtf("HEATMAP", " response code : " + response.code() );
        // Header handling runs on the real response even though its body is never read. The status
        // still decides whether the sample payload is parsed or an error is reported.
        super.checkTokenHeaders(context, callback, response);
        if (response.code() == 200) {
            try {
                // Parses a fixed sample payload; the response body is not read
                String body = "{\n" +
                        "    \"data\": {\n" +
                        "        \"array\": [\n" +
                        "            {\n" +
                        "                \"hexagon\": [\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.540789730528891,\n" +
                        "                        \"Lon\": 79.97203788324886\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.545824586668705,\n" +
                        "                        \"Lon\": 79.97216033330717\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.548154231045096,\n" +
                        "                        \"Lon\": 79.97645303173738\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.545448825636769,\n" +
                        "                        \"Lon\": 79.98062337754969\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.547778485941848,\n" +
                        "                        \"Lon\": 79.98491649322473\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.55281374522724,\n" +
                        "                        \"Lon\": 79.98503916569486\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.55514361494467,\n" +
                        "                        \"Lon\": 79.9893326011679\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.552438031833483,\n" +
                        "                        \"Lon\": 79.99350346148847\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554767917331679,\n" +
                        "                        \"Lon\": 79.99779731402288\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.552062145481029,\n" +
                        "                        \"Lon\": 80.00196844705356\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554392046705079,\n" +
                        "                        \"Lon\": 80.00626271651558\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.559427913211835,\n" +
                        "                        \"Lon\": 80.00638575576095\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.562133674072059,\n" +
                        "                        \"Lon\": 80.00221438123863\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.567169534202946,\n" +
                        "                        \"Lon\": 80.00233735440138\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.569499837869525,\n" +
                        "                        \"Lon\": 80.00663184639947\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.574535895867113,\n" +
                        "                        \"Lon\": 80.00675489779302\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.57724144575217,\n" +
                        "                        \"Lon\": 80.0025833128683\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5749109487380935,\n" +
                        "                        \"Lon\": 79.99828891806614\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.577616309671778,\n" +
                        "                        \"Lon\": 79.99411760580482\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.582652156426756,\n" +
                        "                        \"Lon\": 79.99424044679519\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.584982846762755,\n" +
                        "                        \"Lon\": 79.9985347443567\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.590018891087094,\n" +
                        "                        \"Lon\": 79.9986576635699\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.592349790144542,\n" +
                        "                        \"Lon\": 80.0029522809252\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.597386031853537,\n" +
                        "                        \"Lon\": 80.0030752783734\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.60009116997642,\n" +
                        "                        \"Lon\": 79.99890351413318\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.597760077686422,\n" +
                        "                        \"Lon\": 79.99460899402412\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.600465026605785,\n" +
                        "                        \"Lon\": 79.99043750255213\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.605501056424727,\n" +
                        "                        \"Lon\": 79.9905602895755\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608205804657401,\n" +
                        "                        \"Lon\": 79.98638882933913\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.605874534509443,\n" +
                        "                        \"Lon\": 79.98209482376788\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608579093401028,\n" +
                        "                        \"Lon\": 79.97792363653666\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.61361491090801,\n" +
                        "                        \"Lon\": 79.97804621315387\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615946374275271,\n" +
                        "                        \"Lon\": 79.9823401213056\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.620982388756748,\n" +
                        "                        \"Lon\": 79.98246277612967\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.623314060590393,\n" +
                        "                        \"Lon\": 79.98675700423159\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.628350271861573,\n" +
                        "                        \"Lon\": 79.98687973727465\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630682152004494,\n" +
                        "                        \"Lon\": 79.99117428531596\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.627977627779898,\n" +
                        "                        \"Lon\": 79.99534619765994\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630309523047086,\n" +
                        "                        \"Lon\": 79.99964116293205\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.627604809309735,\n" +
                        "                        \"Lon\": 80.00381334808297\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.629936719645951,\n" +
                        "                        \"Lon\": 80.00810873045198\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.634973536704599,\n" +
                        "                        \"Lon\": 80.00823183045615\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.637678238888066,\n" +
                        "                        \"Lon\": 80.00405940371306\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.635346135562107,\n" +
                        "                        \"Lon\": 79.99976411856234\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.638050648175583,\n" +
                        "                        \"Lon\": 79.99559196456006\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.64308725247151,\n" +
                        "                        \"Lon\": 79.99571485407753\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.645791563778821,\n" +
                        "                        \"Lon\": 79.99154273126625\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.65082815964765,\n" +
                        "                        \"Lon\": 79.99166555466856\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653532269466553,\n" +
                        "                        \"Lon\": 79.98749346309064\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.658568856700277,\n" +
                        "                        \"Lon\": 79.98761622037537\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.660901538840951,\n" +
                        "                        \"Lon\": 79.9919112136026\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.66593832201192,\n" +
                        "                        \"Lon\": 79.99203404913477\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.668642218266482,\n" +
                        "                        \"Lon\": 79.98786174706794\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.673678992445462,\n" +
                        "                        \"Lon\": 79.98798451647617\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6763826867623015,\n" +
                        "                        \"Lon\": 79.98381224568432\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.681419451741301,\n" +
                        "                        \"Lon\": 79.98393494896627\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.684122943938285,\n" +
                        "                        \"Lon\": 79.97976270949181\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6891596995093305,\n" +
                        "                        \"Lon\": 79.97988534664508\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.691862989404393,\n" +
                        "                        \"Lon\": 79.97571313853037\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.69689973535951,\n" +
                        "                        \"Lon\": 79.97583570955261\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.699602822770597,\n" +
                        "                        \"Lon\": 79.97166353284004\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6972691764555305,\n" +
                        "                        \"Lon\": 79.96736902704671\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.692232635517064,\n" +
                        "                        \"Lon\": 79.96724660038531\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6898991967495665,\n" +
                        "                        \"Lon\": 79.96295241478342\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.69260210610409,\n" +
                        "                        \"Lon\": 79.95878075349859\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.690268682156569,\n" +
                        "                        \"Lon\": 79.954486985798\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.685232541744117,\n" +
                        "                        \"Lon\": 79.95436478167868\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.682529620126483,\n" +
                        "                        \"Lon\": 79.95853620093754\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.677493470128931,\n" +
                        "                        \"Lon\": 79.95841393069453\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.675160446928681,\n" +
                        "                        \"Lon\": 79.9541203855077\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.67786338078169,\n" +
                        "                        \"Lon\": 79.94994920829764\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6755303725882005,\n" +
                        "                        \"Lon\": 79.94565608111157\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.670494623559081,\n" +
                        "                        \"Lon\": 79.94553403335395\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.668161823478459,\n" +
                        "                        \"Lon\": 79.94124122644115\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.663126270418426,\n" +
                        "                        \"Lon\": 79.94111925684619\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.660423312177922,\n" +
                        "                        \"Lon\": 79.94528994989012\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.655387749979299,\n" +
                        "                        \"Lon\": 79.94516791418347\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653055351309137,\n" +
                        "                        \"Lon\": 79.94087532969942\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.65575832170173,\n" +
                        "                        \"Lon\": 79.93670487877276\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653425938318162,\n" +
                        "                        \"Lon\": 79.93241271243842\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.648390777750871,\n" +
                        "                        \"Lon\": 79.93229089913218\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.646058602951348,\n" +
                        "                        \"Lon\": 79.92799905310298\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.648761395481595,\n" +
                        "                        \"Lon\": 79.92382911835337\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6464292361171555,\n" +
                        "                        \"Lon\": 79.91953769065661\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.64139447753297,\n" +
                        "                        \"Lon\": 79.91941609968836\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.639062527002626,\n" +
                        "                        \"Lon\": 79.91512499235685\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6340279651626055,\n" +
                        "                        \"Lon\": 79.91500347948636\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6313251483528255,\n" +
                        "                        \"Lon\": 79.91917292975614\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.633656905513507,\n" +
                        "                        \"Lon\": 79.92346413514326\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630953898831392,\n" +
                        "                        \"Lon\": 79.9276338595814\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.625919122952259,\n" +
                        "                        \"Lon\": 79.9275121364197\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.623587559187103,\n" +
                        "                        \"Lon\": 79.9232208330216\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.618552980349517,\n" +
                        "                        \"Lon\": 79.9230991879657\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615849759895191,\n" +
                        "                        \"Lon\": 79.92726870211325\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610815172870522,\n" +
                        "                        \"Lon\": 79.92714699096814\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608111750866854,\n" +
                        "                        \"Lon\": 79.93131653699112\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610442927763422,\n" +
                        "                        \"Lon\": 79.9356080362772\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615477720106263,\n" +
                        "                        \"Lon\": 79.93572989162305\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.617809106091835,\n" +
                        "                        \"Lon\": 79.94002171111865\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6151055063206625,\n" +
                        "                        \"Lon\": 79.94419177311089\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610070508754741,\n" +
                        "                        \"Lon\": 79.94406977354642\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.607739316178453,\n" +
                        "                        \"Lon\": 79.93977785621276\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.602704515915524,\n" +
                        "                        \"Lon\": 79.93965593477837\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.600000703060351,\n" +
                        "                        \"Lon\": 79.94382578646174\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5949658950851795,\n" +
                        "                        \"Lon\": 79.94370379894114\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.592261881141891,\n" +
                        "                        \"Lon\": 79.94787368233004\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.587227065662339,\n" +
                        "                        \"Lon\": 79.94775162872557\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.584896469262016,\n" +
                        "                        \"Lon\": 79.94345983594238\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.579861851567273,\n" +
                        "                        \"Lon\": 79.94333786046383\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.577531464603657,\n" +
                        "                        \"Lon\": 79.93904638778392\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.572497044878146,\n" +
                        "                        \"Lon\": 79.93892449041917\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.569792806994541,\n" +
                        "                        \"Lon\": 79.94309392154746\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.564758380269739,\n" +
                        "                        \"Lon\": 79.94297195810921\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.562053941832278,\n" +
                        "                        \"Lon\": 79.94714142094438\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5570195083160625,\n" +
                        "                        \"Lon\": 79.94701939143499\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554314869507,\n" +
                        "                        \"Lon\": 79.95118888593471\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.549280429407238,\n" +
                        "                        \"Lon\": 79.95106679035655\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.546950833146204,\n" +
                        "                        \"Lon\": 79.94677534446153\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.541916591645699,\n" +
                        "                        \"Lon\": 79.94665332699704\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.539211741426729,\n" +
                        "                        \"Lon\": 79.95082261125184\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.534177493699115,\n" +
                        "                        \"Lon\": 79.9507005277249\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.531472443558059,\n" +
                        "                        \"Lon\": 79.95486984360265\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.526438189811235,\n" +
                        "                        \"Lon\": 79.95474769401564\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.523732939930449,\n" +
                        "                        \"Lon\": 79.95891704147402\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.526061954851793,\n" +
                        "                        \"Lon\": 79.96320878029621\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.531096413454723,\n" +
                        "                        \"Lon\": 79.96333107406667\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.533425638350868,\n" +
                        "                        \"Lon\": 79.96762313276894\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.538460295814382,\n" +
                        "                        \"Lon\": 79.96774550467727\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.540789730528891,\n" +
                        "                        \"Lon\": 79.97203788324886\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"color_code\": \"#995fb1fa\",\n" +
                        "                \"currency_code\": \"LKR\",\n" +
                        "                \"value\": 15\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"hexagon\": [\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869464014876048,\n" +
                        "                        \"Lon\": 79.89102774475532\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.874500688571341,\n" +
                        "                        \"Lon\": 79.89114893845523\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.877199261235077,\n" +
                        "                        \"Lon\": 79.88697722045029\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.874861174329786,\n" +
                        "                        \"Lon\": 79.88268455161078\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869824706906574,\n" +
                        "                        \"Lon\": 79.88256350225068\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.867126120112059,\n" +
                        "                        \"Lon\": 79.88673497739471\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869464014876048,\n" +
                        "                        \"Lon\": 79.89102774475532\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"color_code\": \"#99ff0000\",\n" +
                        "                \"currency_code\": \"\",\n" +
                        "                \"value\": 48\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    }\n" +
                        "}";
                JSONObject jsonObject = new JSONObject(body);
                Log.wtf("HEATMAP", "HERE");
                Log.wtf("HEATMAP", ""+jsonObject.toString());
                // The sample is shaped {"data":{"array":[...]}}, unlike the flat "data" array read
                // by parseHeatTiles. Every element needs hexagon, value, color_code and
                // currency_code, or the whole parse fails into the outer catch.
                JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("array");
                ArrayList<HeatTile> arrHeatTilesList = new ArrayList<>();
                if (dataArray.length()> 0) {

                    for (int i = 0; i < dataArray.length(); i++) {
                        ArrayList<LatLng> arrListPoints = new ArrayList<>();
                        // Points are copied in the order given. Both sample rings repeat their
                        // first point at the end; nothing here closes a ring that doesn't.
                        JSONArray jsonArraylt = dataArray.getJSONObject(i).getJSONArray("hexagon");
                        for (int j = 0; j < jsonArraylt.length(); j++) {
                            arrListPoints.add(new LatLng(jsonArraylt.getJSONObject(j).getDouble("Lat"),
                                    jsonArraylt.getJSONObject(j).getDouble("Lon")));
                        }

                        // The type is always passed as "" and the marker as 2. For the second
                        // sample element this gives value 48, color "#99ff0000", currency "LKR"
                        // (replacing the empty code) and 7 points. The first element gives value
                        // 15 with "LKR" as sent.
                        arrHeatTilesList.add(new HeatTile(dataArray.getJSONObject(i).getDouble("value"),"",dataArray.getJSONObject(i).getString("color_code"),dataArray.getJSONObject(i).getString("currency_code").equals("")?"LKR":dataArray.getJSONObject(i).getString("currency_code"), 2, arrListPoints));
                    }

                    // As in parseHeatTiles, an exception from the caller's onSuccess turns into an
                    // onError after onSuccess has already run.
                    try {
                        callback.onSuccess(arrHeatTilesList);
                    }catch (Exception e){
                        Log.wtf("HEATMAP", " size : " + e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    // An empty array is a success with an empty list here, whereas parseHeatTiles
                    // reports the same case as an error.
                    callback.onSuccess(arrHeatTilesList);
                }

            } catch (Exception e) {
                Log.wtf("HEATMAP", " size : " + e.toString());
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            Log.wtf("HEATMAP", "Internal Issue");
            callback.onError("Internal Issue ");
        } else {
            callback.onError("Error Code " + response.code());
        }
    }
}
