/*
 * Manages a driver's emergency contacts and SOS requests over EmergencyContactService and reports
 * results through a Callback. Each public method calls onComplete first, then queues one Retrofit
 * call using the token and id passed in. The three Void calls treat only HTTP 204 as success;
 * otherwise they pull a readable message out of the JSON error body. getContacts hands its reply
 * to handleContactsResponse, which builds a list of EmergencyContactRes from a 200 body. Every
 * transport failure reports the fixed text "Error!".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.network.EmergencyContactService;

import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Does not extend BaseApiHandler, so no token headers are checked. Callers supply the token and
 * id on every call.
 */
public class EmergencyContactApi {

    private EmergencyContactService api;
    private Context context;



    public EmergencyContactApi(Context context) {
        this.api = new EmergencyContactService();
        this.context = context;
    }

    /**
     * Sends the request object and driver id with the caller's token exactly as given; no prefix
     * is added here. Only a 204 counts as added, and every other status goes through the
     * error-body parsing below.
     */
    public void addContact(final Callback callback, String userToken, EmergencyContactReq emergencyRequest,int id ) {
        callback.onComplete();
            this.api.addEmergencyContact(userToken,emergencyRequest,id)
                    .enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onFailure(Call<Void> call, Throwable throwable) {
                            callback.onError("Error!");
                        }
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.code() == 204) {
                                    callback.onSuccess("Emergency Contact Added!");
                            }
                            else {
                                try {
                                    // The error body is read as one JSON object. Text that is not
                                    // JSON throws and ends in onError with the exception text.
                                    JSONObject jObject = new JSONObject(response.errorBody().string());
                                    Log.d("ESOS", "AddContact onError: " + jObject);

                                    // jObject.get throws if "errors" is absent, so the final else
                                    // runs only when "errors" is present but is neither an array
                                    // nor an object. For example, {"errors":"bad"} is passed on
                                    // whole. For {"errors":[{"message":"Invalid number"}]} the
                                    // callback gets "Invalid number". An empty array throws on
                                    // index 0 and is reported as the exception text.
                                    if (jObject.get("errors") instanceof JSONArray) {
                                        JSONArray jArray = jObject.getJSONArray("errors");
                                        String message = jArray.getJSONObject(0).getString("message");
                                        callback.onError(message);
                                    } else if (jObject.get("errors") instanceof JSONObject) {
                                        JSONObject jsonObject = jObject.getJSONObject("errors");
                                        String message = jsonObject.getString("message");
                                        callback.onError(message);
                                    } else {
                                        callback.onError(jObject.toString());
                                    }
                                } catch (Exception e) {
                                    callback.onError(e.toString());
                                }
                            }

                        }
                    });
    }

    /**
     * Passes contactID and the driver id to updateEmergencyContact. As in addContact, only 204 is
     * success, and messages from other replies are extracted the same way.
     */
    public void deleteContact(final Callback callback, String userToken, String contactID,int id ) {
        callback.onComplete();
        this.api.updateEmergencyContact(userToken,contactID,id)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError("Error!");
                    }
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 204) {
                                    callback.onSuccess("Emergency Contact Deleted");
                        }
                        else {
                            try {
                                JSONObject jObject = new JSONObject(response.errorBody().string());
                                Log.d("ESOS", "Emergency Contact Deleted onError: " + jObject);
                                // Same three-way split on the type of "errors" as in addContact:
                                // the first element's message for an array, the message for an
                                // object, or the whole body as text.
                                if (jObject.get("errors") instanceof JSONArray) {
                                    JSONArray jArray = jObject.getJSONArray("errors");
                                    String message = jArray.getJSONObject(0).getString("message");
                                    callback.onError(message);
                                } else if (jObject.get("errors") instanceof JSONObject) {
                                    JSONObject jsonObject = jObject.getJSONObject("errors");
                                    String message = jsonObject.getString("message");
                                    callback.onError(message);
                                } else {
                                    callback.onError(jObject.toString());
                                }
                            } catch (Exception e) {
                                callback.onError(e.toString());
                            }
                        }

                    }
                });
    }

    /**
     * Fetches the contact list. On 200 the callback receives an ArrayList of EmergencyContactRes;
     * on any other status it receives a fixed message.
     */
    public void getContacts(final Callback callback, String userToken,int id ) {
        callback.onComplete();

        this.api.getEmergencyContacts(userToken,id)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        callback.onError("Error!");
                    }
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleContactsResponse(callback, response);
                    }
                });
    }

    /**
     * A 200 body must hold data.contacts as an array, and each element needs an integer "id" plus
     * string "name" and "number". An empty array yields an empty list passed to onSuccess.
     */
    private void handleContactsResponse(Callback callback, Response<JsonObject> response) {
        try {
            if (response.code() == 200) {

                ArrayList<EmergencyContactRes> contactsList = new ArrayList<EmergencyContactRes>();
                // The Gson body is serialized and parsed again with org.json so the nested array
                // can be walked by index.
                JSONObject jObject  = new JSONObject(response.body().toString());

                JSONArray data = jObject.getJSONObject("data").getJSONArray("contacts");
                // Contacts are added in the order the server returns them.
                for(int i = 0; i < data.length(); i++){
                    EmergencyContactRes contact = new EmergencyContactRes();
                    contact.setId(data.getJSONObject(i).getInt("id"));
                    contact.setName(data.getJSONObject(i).getString("name"));
                    contact.setNumber(data.getJSONObject(i).getString("number"));
                 contactsList.add(contact);
                }
                callback.onSuccess(contactsList);
            } else {
                callback.onError("Error fetching emergency contacts!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues deleteEmergencyContact with the token and driver id only; no contact id is sent. It
     * reports "SOS Sent" only on a 204.
     */
    public void sendSos(final Callback callback,String userToken, int id) {
        callback.onComplete();

        this.api.deleteEmergencyContact(userToken,id)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError("Error!");
                    }
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 204) {
                                    callback.onSuccess("SOS Sent");
                        }
                        else {
                            try {
                                JSONObject jObject = new JSONObject(response.errorBody().string());
                                Log.d("ESOS", "sendSOS onError: " + jObject);

                                // Errors are unpacked as in addContact. Any parse failure,
                                // including a missing "errors" key, ends in onError with the
                                // exception text.
                                if (jObject.get("errors") instanceof JSONArray) {
                                    JSONArray jArray = jObject.getJSONArray("errors");
                                    String message = jArray.getJSONObject(0).getString("message");
                                    callback.onError(message);
                                } else if (jObject.get("errors") instanceof JSONObject) {
                                    JSONObject jsonObject = jObject.getJSONObject("errors");
                                    String message = jsonObject.getString("message");
                                    callback.onError(message);
                                } else {
                                    callback.onError(jObject.toString());
                                }
                            } catch (Exception e) {
                                callback.onError(e.toString());
                            }



                        }

                    }
                });
    }



}
