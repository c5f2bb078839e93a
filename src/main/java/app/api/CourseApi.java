package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import app.http.ApiCall;
import app.http.ApiCallback;
import app.http.ApiResponse;
import app.json.ResponseBody;
import app.model.CourseSummary;
import app.network.RideService;
import app.prefs.SessionCache;

import org.json.JSONObject;

/**
 * Wraps one RideService call. Its result is turned into a CourseSummary built from the "data"
 * object.
 */
public class CourseApi extends ResponseHandler {

    private RideService api;
    private Context context;

    private void handleCoursesResponse(Callback<CourseSummary> callback, ApiResponse<ResponseBody> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);

        // Only a 200 is parsed. A 500 gets a fixed message, and every other code is reported as
        // its number.
        if (response.code() == 200) {
            try {
                JSONObject courses = new JSONObject(response.body().toString());

                Log.wtf("Courses", "" + courses.toString());

                // All ten fields are required. If any is missing or the wrong type, a
                // JSONException is thrown, and the catch reports it through onError.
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

    public void getCourses(final Callback callback, int days) {
        callback.onComplete();
        Log.wtf("Courses", "Courses");
        // The token is sent with a "Bearer " prefix. A missing or non-numeric stored "Id" throws
        // here, after onComplete.
        this.api.getRideStatus("Bearer " + SessionCache.getString2("Security_token", this.context),
                Integer.parseInt(SessionCache.getString2("Id", this.context)))

                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onFailure(ApiCall<ResponseBody> call, Throwable throwable) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                        handleCoursesResponse(callback, response);
                    }
                });
    }

}
