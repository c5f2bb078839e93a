package com.melrara.driver.utility.maps;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@Keep
public class JSONParser {
    /**
     * These fields are static, so all instances and threads share them; each request clears the
     * previous stream and body first.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    // Fetches the URL with an HTTP GET and returns the response body as a string

    public String getJSONFromUrl(String url) {
        is = null;
        json = "";
        try {

            Log.i("MAYDAY url", "" + url);

            DefaultHttpClient httpClient = new DefaultHttpClient();

            // Getting Response from url
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {

            Log.i("MAYDAY ex", "" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {

            Log.i("MAYDAY ex", "" + e.toString());
            e.printStackTrace();
        }
        // If the request threw, is is null; the read error is caught below
        // and an empty string is returned.
        try {

            // Bytes are decoded as UTF-8 whatever charset the response declares, and every
            // line gets a trailing newline appended.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                Log.i("MAYDAY Line", "" + line);
                builder.append(line + "\n");
            }


            Log.i("MAYDAY str", "Str here");
            Log.i("MAYDAY str", "" + builder.toString());
            json = builder.toString();
            is.close();
            reader.close();
        } catch (Exception e) {
            Log.i("MAYDAY ex", "" + e.toString());
            Log.e("Buffer ex", "Error converting result " + e.toString());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

        Log.d("JSON_RUTA", json);
        return json;
    }
}
