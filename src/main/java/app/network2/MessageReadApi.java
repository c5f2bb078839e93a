package app.network2;

import app.api2.ChatApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat endpoints. The read-status body is built by hand as a JSON string.
 */
public class MessageReadApi {
    @Inject
    em.s_2 retrofit;
    ChatApi  messageApi;

    public MessageReadApi(){

        ComponentHolder.getInstance().getComponent().inject(MessageReadApi.this);
        messageApi = retrofit.d(ChatApi.class);
    }

    public em.b_2<fa.o_2> getChatConfiguration(String authtoken, String deviceid, String tripid, String osType, String apiVersion){

        return messageApi.getChatConfiguration(authtoken,deviceid,tripid,apiVersion);
    }

    /**
     * Body is {"message_ids":[...]} in list order, and an empty list sends an empty array. A null
     * list throws inside the try, is caught, and the body goes out as {}.
     */
    public em.b_2<Void> markMessagesRead(String tripid,ArrayList<Integer> messageIds, String base, String deviceId) {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i =0;i<messageIds.size();i++){
                jsonArray.put(messageIds.get(i));
            }
            jsonObject.put("message_ids",jsonArray);
        }
        catch (Exception e){
            // ignored; the body is sent with whatever was built
        }
        // Serialised after the try, so any exception there still leaves a body made of whatever
        // was put.
        ej.f0_2 body = ej.f0_2.d(ej.z_2.e("application/json; charset=utf-8"), jsonObject.toString());

        return  messageApi.updateChatReadStatus(tripid, base, deviceId, body);
    }

}
