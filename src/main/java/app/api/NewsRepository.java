/*
 * Fetches the news feed and the what's-new data and reports results through a callback. Each fetch
 * builds a bearer header from the cached security token and enqueues an asynchronous Retrofit
 * call. On response it runs the base class's token-header and response checks, then converts the
 * Gson body into an org.json JSONObject for onSuccess.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.network.NewsService;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.prefs.SessionCache;
import app.callback.Callback;

import org.json.JSONObject;

public class NewsRepository extends BaseApiHandler {
  private NewsService service;
  private Context context;

  public NewsRepository(Context context){
    service = new NewsService();
    this.context= context;
  }

  /**
   * onComplete fires synchronously before the request is built, not when the response arrives.
   */
  public void fetchNews(Callback callback, int currentpage){
    callback.onComplete();
    Log.wtf("NEWS","NEWS");
    // The cached Id must parse as an int; otherwise NumberFormatException is thrown from here,
    // after onComplete has already run.
    service.getNews("Bearer "+SessionCache.getString("Security_token",context),
        Integer.parseInt(SessionCache.getString("Id",context)),
        currentpage)
        .enqueue(new retrofit2.Callback<JsonObject>() {
          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            // Any failure is reported with this fixed text, and the Throwable is not passed on.
            callback.onError("Something went wrong");
          }

          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            onNewsResponse(callback,response);
          }
        });
  }


  private void onNewsResponse(Callback<JSONObject> callback, Response<JsonObject> response){
    super.checkTokenHeaders(context, callback, response);
    super.processResponse(callback, response);
    if (response.code() == 200) {
      try{
        // A null body or unparsable text throws inside the try and becomes onError with the
        // exception text.
        JSONObject mJsonObject = new JSONObject(response.body().toString());
        Log.wtf("NEWS"," response  : "+(mJsonObject));
        callback.onSuccess(mJsonObject);
      }catch (Exception e){
        callback.onError(e.toString());
      }
    }else if (response.code() == 500){
      callback.onError("Internal Issue ");
    }
  }

 public void fetchWhatsNew(Callback callback){
    callback.onComplete();
    service.getWhatsNew("Bearer "+SessionCache.getString("Security_token",context))
        .enqueue(new retrofit2.Callback<JsonObject>() {
          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            callback.onError("Something went wrong");
          }

          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            onWhatsNewResponse(callback,response);
          }
        });
  }

  private void onWhatsNewResponse(Callback<JSONObject> callback, Response<JsonObject> response){
    super.checkTokenHeaders(context, callback, response);
    super.processResponse(callback, response);
    if (response.code() == 200) {
      try{
        JSONObject mJsonObject = new JSONObject(response.body().toString());
        Log.wtf("WHATSNEW"," response  : "+(mJsonObject));
        callback.onSuccess(mJsonObject);
      }catch (Exception e){
        callback.onError(e.toString());
      }
    }else {
      // Unlike the news path, every non-200 code reports an error. For example, 404 gives
      // "Internal Issue 404".
      callback.onError("Internal Issue "+response.code());
    }
  }

}
