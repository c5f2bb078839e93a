/*
 * Lets the user find an address by typing and then hands it to the map screen to confirm. Each
 * text change goes to the inner adapter's single Filter. On a background thread it fetches
 * autocomplete predictions from the Places web service or from a cached alternative base URL, and
 * on the UI thread it publishes them into the list. Picking a row geocodes it to coordinates and
 * opens DHireAddLocationMapActivity with the address, lat, lng and the PRE_ACTIVITY value this
 * screen received. The back icon uses PRE_ACTIVITY to choose which screen to reopen.
 */
package com.melrara.driver.activity.d_hire;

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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.profile.EditBioActivity;
import com.melrara.driver.nepal.R;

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

public class DHireAddLocationActivity extends BaseActivity {

    private Context context;
    private TextView titleTextView;
    /**
     * Holds the PRE_ACTIVITY extra, or -1 when it is absent. It sets the title, is forwarded to
     * the map screen and selects the back destination in navigateBack.
     */
    private int preActivity;
    private LinearLayout setLocationLayout;
    private ImageView goBackImageView;
    private EditText addressEditText;
    private ListView autocompleteListView;
    private PlaceAutocompleteAdapter autocompleteAdapter;
    /**
     * These three parts are joined as base + "/autocomplete" + "/json" to form the default
     * prediction endpoint. fetchPredictionsFromUrl reuses the last two with a different base.
     */
    private String placesBaseUrl = "https://maps.googleapis.com/maps/api/place";
    private String autocompletePath = "/autocomplete";
    private String jsonPath = "/json";
    /**
     * Sent as the key query parameter by both fetch methods. onCreate replaces it with the cached
     * "places_api" value only when that value is non-empty.
     */
    private String apiKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_location);

        context = this;
        preActivity = getIntent().getIntExtra("PRE_ACTIVITY", -1);
        titleTextView = findViewById(R.id.title_tv);

        if (preActivity == 4) { // Edit Bio
            titleTextView.setText(getResources().getString(R.string.edit_bio));
        }

        if (!SessionCache.getString("places_api", context).equals("")) {
            apiKey = SessionCache.getString("places_api", context);
        }

        setLocationLayout = findViewById(R.id.set_location_on_map_lay);
        setLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DHireAddLocationActivity.this, DHireAddLocationMapActivity.class);
                intent.putExtra("PRE_ACTIVITY", preActivity);
                // PRE_BUTTON 1 marks the map-tap entry, which sends no address or coordinates. A
                // list pick sends 0 together with them.
                intent.putExtra("PRE_BUTTON", 1);
                startActivity(intent);
            }
        });

        // If the go back icon is clicked
        goBackImageView = findViewById(R.id.go_back);
        goBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        autocompleteListView = findViewById(R.id.autocomplete_listview);
        // The adapter keeps its own prediction list and bypasses ArrayAdapter's storage, so the
        // rows come only from the last published filter result.
        autocompleteAdapter = new PlaceAutocompleteAdapter(context, R.layout.directional_location_autocomplete_listitem);
        autocompleteListView.setAdapter(autocompleteAdapter);
        autocompleteListView.setTextFilterEnabled(true);
        autocompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                // getItemAtPosition goes through the adapter's getItem, so this is the displayed
                // text, such as "Ring Road,Central District" for a prediction that had secondary
                // text.
                String address = (String) autocompleteListView.getItemAtPosition(position);

                Geocoder coder = new Geocoder(context);
                List<Address> fromLocationName;

                try {
                    // Only one match is requested, and its coordinates are what the map screen
                    // receives. With no match nothing happens, and any exception is caught below,
                    // so the screen stays as it is.
                    fromLocationName = coder.getFromLocationName(address, 1);
                    if (fromLocationName.size() > 0) {
                        double lat = fromLocationName.get(0).getLatitude();
                        double lng = fromLocationName.get(0).getLongitude();

                        Intent intent = new Intent(context, DHireAddLocationMapActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("PRE_ACTIVITY", preActivity);
                        intent.putExtra("PRE_BUTTON", 0);
                        startActivity(intent);
                        // The keyboard, which onCreate forces visible, is hidden before this
                        // screen finishes and the map screen takes over.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(addressEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and
        // work with the input method. The ALWAYS_VISIBLE soft input state then shows the keyboard
        // as soon as the screen opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // addressEditText is assigned here, after the item click listener was set. That listener
        // reads it only when a row is tapped, by which time it has been set.
        addressEditText = findViewById(R.id.enter_addr_et);

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change queues a filter run, in place of one not yet started.
                // performFiltering runs on the Filter's background thread, so the HTTP request
                // stays off the UI thread.
                autocompleteAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false leaves the touch unconsumed, so the EditText still handles focus, cursor
        // placement and selection itself.
        addressEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }

    /**
     * Reopens the screen that matches preActivity. Any value outside 0 to 4, including the -1
     * default, does nothing, and no case calls finish(). With 2 the path runs from add-home-done
     * to add-more-locations to here. Back then returns to add-more-locations with 2, and that
     * screen's own back icon reopens add-home-done.
     */
    private void navigateBack() {
        switch (preActivity) {
            case 0:
                startActivity(new Intent(DHireAddLocationActivity.this, DHireHomeActivity.class));
                break;
            case 1:
                Intent intent = new Intent(DHireAddLocationActivity.this, DHireGetStartedActivity.class);
                intent.putExtra("PRE_ACTIVITY", 0);
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(DHireAddLocationActivity.this, DHireAddMoreLocationsActivity.class);
                intent1.putExtra("PRE_ACTIVITY", 2);
                startActivity(intent1);
                break;
            case 3:
                Intent intent2 = new Intent(DHireAddLocationActivity.this, DHireAddMoreLocationsActivity.class);
                intent2.putExtra("PRE_ACTIVITY", 3);
                startActivity(intent2);
                break;
            case 4:
                startActivity(new Intent(DHireAddLocationActivity.this, EditBioActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result from a started screen is passed up unchanged to this screen's caller, and
        // this screen then closes. Other result codes are ignored.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Adapter whose rows are place prediction strings. getItem and getCount read the predictions
     * field, and only publishResults replaces it.
     */
    class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private ArrayList<String> predictions;
        private Filter filter; // one filter, so a newer text's run always publishes after an older one's
        private int layoutResId;
        private Context context;

        public PlaceAutocompleteAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
            this.layoutResId = resource;
        }

        @Override
        public String getItem(int position) {
            // A null or empty list yields "", so a read made while no predictions are loaded still
            // returns a string.
            if (predictions == null || predictions.size() == 0) {
                return "";
            } else {
                return predictions.get(position);
            }
        }

        @Override
        public int getCount() {
            return (predictions != null) ? predictions.size() : 0;
        }

        @Override
        public Filter getFilter() {
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<String> predictions; // this run's list; publishResults hands it to the adapter
                    // With a null constraint no request is made. The empty FilterResults (null
                    // values, count 0) then clears the list when it is published.
                    if (constraint != null) {
                        // Only whether the cached flag is empty is tested, not its content. An
                        // empty flag or an empty cached URL both use the default Places base, and
                        // the cached URL applies only when both are non-empty.
                        if (SessionCache.getString("passenger_map_api_is_google", context).equals("")) {
                            predictions = fetchPredictions(constraint.toString());
                        } else if (SessionCache.getString("passenger_map_api_url", context).equals("")) {
                            predictions = fetchPredictions(constraint.toString());
                        } else {
                            // The cached URL is joined with no separator, so the request path
                            // becomes cachedUrl + "maps/api/place/autocomplete/json". A base
                            // ending in a slash gives a well-formed path.
                            String apiUrl = SessionCache.getString("passenger_map_api_url", context) + "maps/api/place";
                            predictions = fetchPredictionsFromUrl(apiUrl, constraint.toString());
                        }
                        filterResults.values = predictions;
                        filterResults.count = predictions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    // This sets the adapter's field, not performFiltering's local of the same
                    // name. It runs on the UI thread, so getCount and getItem see the new list at
                    // the same time as the notify call below.
                    predictions = (ArrayList<String>) filterResults.values;
                    // A non-empty result redraws the rows, and an empty one invalidates the data
                    // set so that the list shows nothing.
                    if (filterResults != null && filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Rows are recycled: a view is inflated only when the ListView has none to reuse, and
            // its txt_data text is overwritten every time.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(layoutResId, parent, false);
            }
            TextView textView = view.findViewById(R.id.txt_data);
            textView.setText(getItem(position));
            return view;
        }

        /**
         * Builds a GET to the default Places autocomplete endpoint, limited to the country code
         * resource. The input is URL-encoded as UTF-8, so "new road" is sent as input=new+road.
         */
        public ArrayList<String> fetchPredictions(String input) {
            HttpURLConnection urlConnection = null;
            StringBuilder jsonResults = new StringBuilder();
            try {
                StringBuilder urlBuilder = new StringBuilder(placesBaseUrl + autocompletePath + jsonPath);
                urlBuilder.append("?key=" + apiKey);
                urlBuilder.append("&components=country:" + getResources().getString(R.string.country_code_simple));
                urlBuilder.append("&input=" + URLEncoder.encode(input, "utf8"));

                URL uri = new URL(urlBuilder.toString());
                urlConnection = (HttpURLConnection) uri.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                // The body is read in chunks of up to 1024 chars until read returns -1, so a
                // response of any length is collected whole.
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
            } catch (MalformedURLException e) {
                // This case and the IOException case return null at once. Any other exception is
                // logged and falls through, after the connection is closed, to parsing whatever
                // text was read.
                Log.e("New Directional", "Error processing Places API URL", e);
                return null;
            } catch (IOException e) {
                Log.e("New Directional", "Error connecting to Places API", e);
                return null;
            } catch (Exception e) {
                Log.e("New Directional", "Error connecting to Places API", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // On a malformed entry the entries read so far are returned
            ArrayList<String> resultList = null;
            try {
                Log.d("yo", jsonResults.toString());
                // An empty or non-JSON body, or one with no predictions array, throws before
                // resultList is assigned, so null is returned.
                JSONObject jsonObj = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

                ArrayList<String> jsonresultsList = new ArrayList<>(predsJsonArray.length());
                resultList = new ArrayList<>(predsJsonArray.length());

                for (int i = 0; i < predsJsonArray.length(); i++) {
                    jsonresultsList.add(predsJsonArray.getJSONObject(i).toString());
                    // An entry with secondary_text becomes its main and secondary text joined by a
                    // bare comma: "Ring Road" and "Central District" give "Ring Road,Central
                    // District". Other entries keep only main_text.
                    if (predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").has("secondary_text")) {
                        resultList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text") +
                                "," + predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("secondary_text"));
                    } else {
                        resultList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));

                    }
                }

                return resultList;
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }
            return resultList;
        }

        /**
         * Uses the same request and reading steps as fetchPredictions, against the given base
         * instead of the Places base. The same rules for null and partial results apply.
         */
        public ArrayList<String> fetchPredictionsFromUrl(String apiUrl, String input) {

            HttpURLConnection urlConnection = null;
            StringBuilder jsonResults = new StringBuilder();
            try {
                StringBuilder urlBuilder = new StringBuilder(apiUrl + autocompletePath + jsonPath);
                urlBuilder.append("?key=" + apiKey);
                urlBuilder.append("&components=country:" + getResources().getString(R.string.country_code_simple));
                urlBuilder.append("&input=" + URLEncoder.encode(input, "utf8"));
                Log.i("MAYDAY", apiUrl + autocompletePath + jsonPath);

                URL uri = new URL(urlBuilder.toString());
                urlConnection = (HttpURLConnection) uri.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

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
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // On a malformed entry the entries read so far are returned
            ArrayList<String> resultList = null;
            try {
                Log.d("yo", jsonResults.toString());
                JSONObject jsonObj = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
                ArrayList<String> jsonresultsList = new ArrayList<>(predsJsonArray.length());
                resultList = new ArrayList<>(predsJsonArray.length());

                for (int i = 0; i < predsJsonArray.length(); i++) {
                    jsonresultsList.add(predsJsonArray.getJSONObject(i).toString());
                    // Unlike fetchPredictions, each row here holds only main_text, even when
                    // secondary_text is present.
                    resultList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));
                }
                return resultList;
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }
            return resultList;
        }
    }
}
