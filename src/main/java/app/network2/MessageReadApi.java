/*
 * Wraps the ChatApi Retrofit interface to read chat configuration and to mark chat messages as
 * read. The constructor injects retrofit and builds the proxy. markMessagesRead serializes the id
 * list into a JSON request body itself instead of leaving that to a Retrofit converter.
 */
package app.network2;

import app.api2.ChatApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReadApi {
    @Inject
    retrofit2.Retrofit retrofit;
    ChatApi  messageApi;

    public MessageReadApi(){

        ComponentHolder.getInstance().getComponent().injectMembers(MessageReadApi.this);
        messageApi = retrofit.create(ChatApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getChatConfiguration(String authtoken, String deviceid, String tripid, String osType, String apiVersion){

        // Forwards the token, device id, trip id and apiVersion to the interface.
        return messageApi.getChatConfiguration(authtoken,deviceid,tripid,apiVersion);
    }

    public retrofit2.Call<Void> markMessagesRead(String tripid,ArrayList<Integer> messageIds, String base, String deviceId) {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Ids keep their list order, and an empty list gives {"message_ids":[]}. A null list
            // throws inside the try, so the body goes out as {}.
            for (int i =0;i<messageIds.size();i++){
                jsonArray.put(messageIds.get(i));
            }
            jsonObject.put("message_ids",jsonArray);
        }
        catch (Exception e){
            // ignored; the body is sent with whatever was built
        }
        // The content type is fixed to JSON in UTF-8. base is forwarded after the trip id and
        // before the device id.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        return  messageApi.updateChatReadStatus(tripid, base, deviceId, body);
    }

}
