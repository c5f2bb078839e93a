/*
 * Fetches the signed-in driver's course and quiz summary and hands it to a Callback as a
 * CourseSummary. getCourses reads the security token and numeric "Id" from SessionCache and queues
 * the request through RideService.getRideStatus. The Retrofit response then goes to
 * handleCoursesResponse, which runs the BaseApiHandler checks and turns the status code into an
 * onSuccess or onError call. Transport failures go straight to onError with "Something went
 * wrong".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.model.CourseSummary;
import app.network.RideService;
import app.prefs.SessionCache;

import org.json.JSONObject;

public class CourseApi extends BaseApiHandler {

    private RideService api;
    private Context context;

    /**
     * Token and response checks from BaseApiHandler run on every response before the status
     * branch. A 200 body must hold a "data" object with four integer counts and six URL strings. A
     * missing or mistyped key throws JSONException, which reaches onError as the exception text. A
     * 500 gives "Internal Issue ", and any other code gives just its number, so a 404 becomes
     * "404".
     */
    private void handleCoursesResponse(Callback<CourseSummary> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);

        if (response.code() == 200) {
            try {
                // The Gson JsonObject body is turned into a string and parsed again with org.json
                // so its keys can be read with getInt and getString.
                JSONObject courses = new JSONObject(response.body().toString());

                Log.wtf("Courses", "" + courses.toString());

                CourseSummary courseSummary = new CourseSummary(courses.getJSONObject("data").getInt("assigned_courses"),
                        courses.getJSONObject("data").getInt("completed_courses")
                        , courses.getJSONObject("data").getInt("assigned_quizes")
                        , courses.getJSONObject("data").getInt("completed_quizes")
                        , courses.getJSONObject("data").getString("course_url")
                        , courses.getJSONObject("data").getString("quizzes_url")
                        , courses.getJSONObject("data").getString("ideabox_url")
                        , courses.getJSONObject("data").getString("points_url")
                        , courses.getJSONObject("data").getString("badges_url")
                        , courses.getJSONObject("data").getString("rankmap_url")
                );


                Log.wtf("NEWS", " response  : " + courses);
                callback.onSuccess(courseSummary);
            } catch (Exception ex) {
                Log.wtf("NEWS", " response  : " + ex.toString());

                callback.onError(ex.toString());

            }
        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        } else {
            callback.onError("" + response.code());
        }
    }


    public CourseApi(Context context) {
        this.api = new RideService();
        this.context = context;
    }

    /**
     * onComplete fires before the request is queued, so callers see it ahead of any result. The
     * token is sent with a "Bearer " prefix. If the stored "Id" is not an integer, parseInt throws
     * here and nothing is sent.
     */
    public void getCourses(final Callback callback, int days) {
        callback.onComplete();
        Log.wtf("Courses", "Courses");
        this.api.getRideStatus("Bearer " + SessionCache.getString("Security_token", this.context),
                Integer.parseInt(SessionCache.getString("Id", this.context)))

                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleCoursesResponse(callback, response);
                    }
                });
    }

}
