/*
 * Lets the driver choose a destination and returns it to the calling screen as an "address" string
 * plus "lat" and "lng" doubles with RESULT_OK. Recent locations come from DirectionalHireApi and
 * are shown first. Typing hides them and runs the autocomplete adapter's filter. On a background
 * thread, that filter queries a Places Autocomplete endpoint (the default base or one from the
 * session cache) and publishes each prediction's main text to the list. Picking a prediction
 * geocodes its text to coordinates, while picking a recent location uses its stored coordinates.
 * Both paths hide the keyboard and finish. An expired session disconnects MQTT, clears the session
 * cache and returns to the launch screen.
 */
package com.melrara.driver.activity.directional;

import app.api.DirectionalHireApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.RecentLocation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.prefs.SessionCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;

public class DirectionalAddressActivity extends BaseActivity {
    private ListView autocompleteListView;
    private ListView historyListView;
    private EditText locationInput;
    private PlacesAutocompleteAdapter placesAdapter;
    private String placesTitle = "Google Places Autocomplete";
    /**
     * Default base for autocomplete requests. fetchPredictions appends the autocomplete and json
     * path segments to it, while fetchPredictionsFromUrl gets its base from the caller instead.
     */
    private String placesBaseUrl = "https://maps.googleapis.com/maps/api/place";
    private String autocompletePath = "/autocomplete";
    private String jsonPath = "/json";
    /**
     * Sent as the key query parameter on every autocomplete request. It changes only when the
     * session cache holds a non-empty places_api value.
     */
    private String apiKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directional_address);

        Button btnBackToMap = (Button) findViewById(R.id.btn_backto_directional_map);

        // Hides the keyboard and finishes without calling setResult, so the caller receives no
        // address.
        btnBackToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(DirectionalAddressActivity.this.locationInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                finish();
            }
        });
        if (!SessionCache.getString("places_api", DirectionalAddressActivity.this).equals("")) {
            this.apiKey = SessionCache.getString("places_api", DirectionalAddressActivity.this);
        }

        placesAdapter = new PlacesAutocompleteAdapter(this, R.layout.directional_location_autocomplete_listitem);

        autocompleteListView = (ListView) findViewById(R.id.autocomplete_listview);


        // A prediction row holds only text. Its coordinates come from geocoding that text when it
        // is picked.
        autocompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Greys the tapped row to acknowledge the tap while the geocoder lookup runs.
                view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                String selectedLocationName = (String) autocompleteListView.getItemAtPosition(i);
                Geocoder gc = new Geocoder(DirectionalAddressActivity.this);
                try {
                    // Asks for at most one match, and only the first address's latitude and
                    // longitude are returned.
                    List<Address> list = gc.getFromLocationName(selectedLocationName, 1);
                    // With no match, or any exception from the geocoder, the screen simply stays
                    // open with no result set.
                    if (list.size() > 0) {
                        double lat = list.get(0).getLatitude();
                        double lng = list.get(0).getLongitude();

                        Intent data = new Intent();
                        data.putExtra("address", selectedLocationName);
                        data.putExtra("lat", lat);
                        data.putExtra("lng", lng);
                        setResult(Activity.RESULT_OK, data);

                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(DirectionalAddressActivity.this.locationInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        });

        locationInput = (EditText) findViewById(R.id.edEnterLocation);

        // Clearing these flags and forcing the soft input visible makes the keyboard appear when
        // the screen opens, ready for typing.
        DirectionalAddressActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        DirectionalAddressActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        autocompleteListView.setAdapter(placesAdapter);
        autocompleteListView.setTextFilterEnabled(true); // set list filter enabled

        // Each edit hides the recent-location list and refilters with the whole current text. The
        // network fetch then runs inside the filter, off the UI thread.
        locationInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (historyListView != null) {
                    historyListView.setVisibility(View.GONE);
                }
                (placesAdapter.getFilter()).filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Touching the field also hides the recent list. Returning false lets the EditText still
        // handle the touch for focus and cursor placement.
        locationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (historyListView != null) {
                    historyListView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        DirectionalHireApi directionalHireApi = new DirectionalHireApi(DirectionalAddressActivity.this);
        // Loads the recent destinations once, when the screen is created.
        directionalHireApi.getDirectionalRecentLocations(new Callback<ArrayList<RecentLocation>>() {
            @Override
            public void onSuccess(final ArrayList<RecentLocation> data) {

                // historyListView is assigned only here, which is why the text and touch listeners
                // null-check it. An empty result leaves it null and shows a toast instead.
                if (data.size() > 0) {
                    RecentLocationAdapter historyAdapter = new RecentLocationAdapter(DirectionalAddressActivity.this, R.layout.directional_history_listitem, data);
                    historyListView = (ListView) findViewById(R.id.history_listview);
                    historyListView.setVisibility(View.VISIBLE);

                    historyListView.setAdapter(historyAdapter);

                    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Returns the stored address and coordinates directly, using the same
                            // extras as the autocomplete path, so the caller reads both the same
                            // way.
                            Intent result = new Intent();
                            result.putExtra("address", data.get(i).getAddress());
                            result.putExtra("lat", data.get(i).getCoordinates().latitude);
                            result.putExtra("lng", data.get(i).getCoordinates().longitude);
                            setResult(Activity.RESULT_OK, result);

                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(DirectionalAddressActivity.this.locationInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(DirectionalAddressActivity.this, "No Recent Locations", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError(String data) {

            }

            // On an expired session, the MQTT link and all cached session values are dropped
            // before returning to the launch screen.
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DirectionalAddressActivity.this);
                SessionCache.clearAll(DirectionalAddressActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalAddressActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Backed by the predictions field rather than ArrayAdapter's own list: getCount, getItem and
     * getView all read predictions, which only publishResults replaces.
     */
    class PlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private int layoutResId;
        private Context context;

        private ArrayList<String> predictions;
        private Filter filter; // one filter, so a newer text's run always publishes after an older one's

        public PlacesAutocompleteAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            this.context = context;
            this.layoutResId = layoutResId;
        }


        /**
         * Builds the request from the default base, the api key, a country restriction taken from
         * a string resource and the URL-encoded input. It returns each prediction's
         * structured_formatting main_text in response order. Malformed-URL and I/O errors return
         * null, as does a body that fails to parse as the expected JSON.
         */
        public ArrayList<String> fetchPredictions(String address) {
            HttpURLConnection conn = null;

            StringBuilder jsonResults = new StringBuilder();
            try {
                StringBuilder googlePlacesUrl = new StringBuilder(placesBaseUrl + autocompletePath + jsonPath);
                googlePlacesUrl.append("?key=" + apiKey);
                googlePlacesUrl.append("&components=country:" + getResources().getString(R.string.country_code_simple));
                googlePlacesUrl.append("&input=" + URLEncoder.encode(address, "utf8"));

                URL url = new URL(googlePlacesUrl.toString());
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                // Reads the response in 1024-char chunks, appending only the count actually read
                // each time.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
            } catch (MalformedURLException e) {
                Log.e("New Directional", "Error processing Places API URL", e);
                return null;
            } catch (IOException e) {
                Log.e("New Directional", "Error connecting to Places API", e);
                return null;
            } catch (Exception e) {
                Log.e("New Directional", "Error connecting to Places API", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            ArrayList<String> betterList = null;
            try {
                Log.d("yo", jsonResults.toString());
                JSONObject jsonObj = new JSONObject(jsonResults.toString());

                // A response without a predictions array throws JSONException here, which leaves
                // betterList null.
                JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
                // Extract the main text of each prediction
                ArrayList<String> resultList = new ArrayList<String>(predsJsonArray.length());
                betterList = new ArrayList<String>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    resultList.add(predsJsonArray.getJSONObject(i).toString());
                    betterList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));
                }
                return betterList;
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }
            return betterList;
        }

        /**
         * Same request and parsing as fetchPredictions, but the base comes from the caller.
         * performFiltering passes the session-configured map base here.
         */
        public ArrayList<String> fetchPredictionsFromUrl(String url, String address) {
            HttpURLConnection conn = null;

            StringBuilder jsonResults = new StringBuilder();
            try {
                StringBuilder googlePlacesUrl = new StringBuilder(url + autocompletePath + jsonPath);
                googlePlacesUrl.append("?key=" + apiKey);
                googlePlacesUrl.append("&components=country:" + getResources().getString(R.string.country_code_simple));
                googlePlacesUrl.append("&input=" + URLEncoder.encode(address, "utf8"));

                URL url2 = new URL(googlePlacesUrl.toString());
                conn = (HttpURLConnection) url2.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
            } catch (MalformedURLException e) {
                Log.e("New Directional", "Error processing Places API URL", e);
                return null;
            } catch (IOException e) {
                Log.e("New Directional", "Error connecting to Places API", e);
                return null;
            } catch (Exception e) {
                Log.e("New Directional", "Error connecting to Places API", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            ArrayList<String> betterList = null;
            try {
                Log.d("yo", jsonResults.toString());
                JSONObject jsonObj = new JSONObject(jsonResults.toString());

                JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
                // Extract the main text of each prediction
                ArrayList<String> resultList = new ArrayList<String>(predsJsonArray.length());
                betterList = new ArrayList<String>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    resultList.add(predsJsonArray.getJSONObject(i).toString());
                    betterList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));
                }
                return betterList;
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }


            return betterList;
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first results are published, and again after a fetch
            // that published null.
            if (predictions != null) {
                return predictions.size();
            }
            return 0;
        }

        @Override
        public String getItem(int position) {
            return predictions.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(layoutResId, parent, false);

            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_data);

            textView.setText(getItem(position));


            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created once and reused, so every keystroke goes through the same Filter instance.
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<String> predictions; // this run's list; publishResults hands it to the adapter
                    if (constraint != null) {
                        // Uses the default base unless both session values are non-empty; only
                        // then is the configured passenger map URL used.
                        if (SessionCache.getString("passenger_map_api_is_google", DirectionalAddressActivity.this).equals("")) {
                            predictions = fetchPredictions(constraint.toString());
                        } else if (SessionCache.getString("passenger_map_api_url", DirectionalAddressActivity.this).equals("")) {
                            predictions = fetchPredictions(constraint.toString());
                        } else {
                            String base = SessionCache.getString("passenger_map_api_url", DirectionalAddressActivity.this);
                            String mapPath = "maps/api/place";
                            // Plain concatenation, so the configured base must end with a
                            // separator for the path to form correctly.
                            String fullMapPath = base + mapPath;

                            predictions = fetchPredictionsFromUrl(fullMapPath, constraint.toString());
                        }

                        // Assign the data to the FilterResults
                        filterResults.values = predictions;
                        filterResults.count = predictions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and replaces the adapter's predictions field. A count
                    // of 0 invalidates the list, so it shows no rows.
                    predictions = (ArrayList<String>) results.values;
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }


    }

    /**
     * Shows each recent location's address text. Its click handler reads coordinates from the same
     * list, so rows and data stay aligned by position.
     */
    class RecentLocationAdapter extends ArrayAdapter {
        private int layoutResId;
        private Context context;

        private ArrayList<RecentLocation> recentLocations;


        public RecentLocationAdapter(Context context, int layoutResId, ArrayList<RecentLocation> recentLocations) {
            super(context, layoutResId);
            this.context = context;
            this.layoutResId = layoutResId;
            this.recentLocations = recentLocations;

        }

        @Override
        public int getCount() {
            if (recentLocations != null) {
                return recentLocations.size();
            }
            return 0;
        }

        @Override
        public String getItem(int position) {
            // Rows show only the address; the coordinates stay in the RecentLocation objects for
            // the click handler.
            return recentLocations.get(position).getAddress();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(layoutResId, parent, false);

            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_data);

            textView.setText(getItem(position));


            return convertView;
        }

    }

}
