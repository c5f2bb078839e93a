/*
 * Collects a driver's replacement-vehicle details (category, plate, make, model, year, three
 * photos, extra service types) and submits them through JalmeTroApi. Control starts in onCreate,
 * which calls loadServices to fill the category dropdown. Picking a category calls
 * loadMakeModelData, which sets up the plate filters, year list, photo cards (updatePictureSlots),
 * service-type chips (loadServiceTypes) and make/model dropdowns (setupMakeModelAdapters). The
 * photo cards and Next button share preferenceMap, which saveFormPreferences copies into
 * SessionCache before submitVehicleDetails validates and posts the request. The photo cards exist
 * only after a category's make/model data has loaded, so submitting earlier stops at the
 * front-photo toast.
 */
package com.melrara.driver.activity.vehicle_change;

import app.analytics.CleverTapWrapper;
import app.api.JalmeTroApi;
import app.callback.Callback;
import app.imageupload.JalmeTroImageCard;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.jalmetro.ui.VehicleTypeFilterAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.jalmeTro.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.response.jalmeTro.v2.MakeModelDataV2;
import com.melrara.driver.repository.api.response.jalmeTro.v2.Service;

import com.github.dhaval2404.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen that receives the own-vehicle flag and the current service type from newIntent, then
 * forwards the chosen category to the document screen once the server accepts the vehicle.
 */
public class JalmeTroVehicleDetailsActivity extends BaseActivity {

    EditText plateNumberEt;
    AutoCompleteTextView makeEt;
    AutoCompleteTextView modelEt;
    AutoCompleteTextView yearEt;
    AutoCompleteTextView colorEt;
    AutoCompleteTextView categoryEt;
    CardView nextBtn;
    CardView topCv;
    CardView vehicleInfoCv;
    CardView vehiclePicturesCv;
    LinearLayout frontItem;
    LinearLayout sideItem;
    LinearLayout interiorItem;
    LinearLayout nextBtnLay;
    LinearLayout goBackBtn;
    ImageView artIv;
    ImageView goBackIv;
    ImageView goBackIvSummary;
    /**
     * Comma-joined form of selectedServiceTypes, rebuilt in loadServiceTypes; with only the
     * default type selected it is that one lowercased name.
     */
    private String selectedServicesText = "";
    private String pendingText = "";
    private String plateNumber = "";
    private LinearLayout serviceTagsLay;
    /**
     * List handed to VehicleTypeFilterAdapter as its starting selection; loadServiceTypes resets
     * it to the single lowercased default type on each category load.
     */
    private ArrayList<String> selectedServiceTypes = new ArrayList<>();
    /**
     * Default service type from the make/model response, shown in the pre-selected services title.
     */
    private String defaultServiceType = "";
    private CleverTapWrapper analytics;

    /**
     * Service type the driver had before this flow, read from the SERVICE_TYPE extra;
     * submitVehicleDetails compares it with the chosen category to set the different-service-type
     * flag.
     */
    private String serviceType = "";

    JalmeTroImageCard frontPhotoView;
    JalmeTroImageCard sidePhotoView;
    JalmeTroImageCard interiorPhotoView;
    /**
     * The three indexes double as slot ids passed to each card's pickImage and as the request
     * codes matched in onActivityResult, so they must stay distinct.
     */
    private final int FRONT_PHOTO_INDEX = 0;
    private final int SIDE_PHOTO_INDEX = 1;
    private final int INTERIOR_PHOTO_INDEX = 2;
    int[] photoSlots;
    private final int MAX_IMAGE_SIZE = 7;
    private final int OPTION_1 = 1;
    private final int OPTION_2 = 2;
    private final int OPTION_3 = 3;
    private final int OPTION_4 = 4;
    private final int OPTION_5 = 5;
    private final int OPTION_6 = 6;
    /**
     * Shared with every JalmeTroImageCard through its constructor; its entries are written to
     * SessionCache by saveFormPreferences when Next is pressed.
     */
    private HashMap<String, String> preferenceMap = new HashMap<>();
    /**
     * Last make/model response; loadServiceTypes reads its service details, default type and plate
     * number, so it must be set before that call.
     */
    private MakeModelDataV2 makeModelData;
    private ArrayList<Service> services = new ArrayList<>();

    /**
     * Created only when the make/model response has service details; submitVehicleDetails checks
     * it for null and sends an empty preference string in that case.
     */
    private VehicleTypeFilterAdapter serviceTypeAdapter;
    /**
     * Defaults to true when the launching intent has no IS_OWN_VEHICLE extra.
     */
    private boolean isOwnVehicle = true;

    /**
     * Help text for the chosen category, filled by loadServiceTypes and passed to the help screen
     * by the question-mark icon; empty until a category has loaded.
     */
    private String helpContent = "";
    private AnalyticsLogger eventTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_vehicle_details);
        analytics = new CleverTapWrapper(this);
        eventTracker = new AnalyticsLogger(this);
        Intent intent = getIntent();
        if(intent != null) {
            // The owner flag is only written to SessionCache when true, so a false value leaves
            // any stored value in place.
            isOwnVehicle = intent.getBooleanExtra("IS_OWN_VEHICLE", true);
            if(isOwnVehicle) {
                SessionCache.putString("EMGCY_OWNER_FLAG", "true", this);
            }
            serviceType = intent.getExtras().getString("SERVICE_TYPE");
        }
        ImageView questionMarkIv = findViewById(R.id.question_mark_iv);
        questionMarkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(JalmeTroServiceChangeHelpActivity.newIntent(JalmeTroVehicleDetailsActivity.this,
                        helpContent));
            }
        });
        serviceTagsLay = findViewById(R.id.lay_service_tags_lay);
        categoryEt = findViewById(R.id.vehicle_category_et);
        plateNumberEt = findViewById(R.id.vehicle_plate_num_et);
        makeEt = findViewById(R.id.make_et);
        modelEt = findViewById(R.id.model_et);
        yearEt = findViewById(R.id.year_et);
        colorEt = findViewById(R.id.color_et);
        nextBtn = findViewById(R.id.next_btn);
        frontItem = findViewById(R.id.front_item);
        sideItem = findViewById(R.id.side_item);
        interiorItem = findViewById(R.id.interior_item);
        vehicleInfoCv = findViewById(R.id.vehicle_information_cv);
        vehiclePicturesCv = findViewById(R.id.vehicle_pictures_cv);
        nextBtnLay = findViewById(R.id.next_btn_lay);
        goBackBtn = findViewById(R.id.go_back_btn);
        artIv = findViewById(R.id.art_iv);
        goBackIvSummary = findViewById(R.id.go_back_iv_summary);
        topCv = findViewById(R.id.top_cv);
        goBackIv = findViewById(R.id.go_back_iv);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the ownership screen with the currently typed category and finishes
                // this screen, so the form is not kept on the back stack.
                startActivity(JalmeTroOwnership.newIntent(JalmeTroVehicleDetailsActivity.this,
                        categoryEt.getText().toString()));
                finish();
            }
        });
        nextBtn.setEnabled(true);
        plateNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                refreshState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Starts the first network call; nothing else on the form can be filled until the category
        // list arrives and a category is picked.
        loadServices();
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.pushEvent("VEHICLE_CHANGE_VEHICLE_DETAILS_CONTINUE");
                eventTracker.logButtonPress("VEHICLE_CHANGE_VEHICLE_DETAILS_CONTINUE");
                // Preferences are saved before validation, so they reach SessionCache even when
                // submission stops on an empty field.
                saveFormPreferences();
                submitVehicleDetails();
            }
        });
    }

    private void refreshState() {
    }

    /**
     * Checks fields in screen order and focuses the first empty one, then checks the three photo
     * cards, and only then builds and posts the request.
     */
    private void submitVehicleDetails() {

        if(categoryEt.getText().toString().equals("")) {
            categoryEt.requestFocus();
            return;
        }
        if(plateNumberEt.getText().toString().equals("")) {
            plateNumberEt.requestFocus();
            return;
        }
        if(makeEt.getText().toString().equals("")) {
            makeEt.requestFocus();
            return;
        }
        if(modelEt.getText().toString().equals("")) {
            modelEt.requestFocus();
            return;
        }
        if(yearEt.getText().toString().equals("")) {
            yearEt.requestFocus();
            return;
        }
        // A card is null until a category has loaded, and an empty uploaded URL means that slot's
        // picture was not uploaded; either case stops submission with the slot's toast.
        if(frontPhotoView == null || frontPhotoView.getUploadedUrl().equals("")) {
            showToast(getResources().getString(R.string.vi_attach_front), Toast.LENGTH_LONG);
            return;
        } else if(sidePhotoView == null || sidePhotoView.getUploadedUrl().equals("")) {
            showToast(getResources().getString(R.string.srr_attach_side_view_photo), Toast.LENGTH_LONG);
            return;
        }else if(interiorPhotoView == null || interiorPhotoView.getUploadedUrl().equals("")) {
            showToast(getResources().getString(R.string.srr_attach_interior_photo), Toast.LENGTH_LONG);
        }else {
            AddVehicleInfoV2Request request = new AddVehicleInfoV2Request();
            // The stored driver id is parsed as an int, so it must be a numeric string.
            request.setDriverId(Integer.parseInt(SessionCache.getDriverId(this)));
            request.setExpiryDate("");
            request.setMake(makeEt.getText().toString());
            // An empty year maps to 0 instead of failing the parse; any other text must be a plain
            // integer such as 2018.
            request.setManufacturedYear(Integer.parseInt(yearEt.getText().toString().equals("") ?
                    "0" : yearEt.getText().toString()));
            request.setModel(modelEt.getText().toString());
            request.setNoExpiryDate(true);
            request.setPlateNumber(plateNumberEt.getText().toString());
            request.setServiceType(categoryEt.getText().toString());
            Log.i("CHANGEVEHICLE1", "" + serviceType.toLowerCase());
            Log.i("CHANGEVEHICLE1", "" + categoryEt.getText().toString().toLowerCase());
            Log.i("CHANGEVEHICLE1", "" + (serviceType.toLowerCase().equals(categoryEt.getText().toString().toLowerCase())));
            // The comparison ignores case, so an original type of "Car" and a category of "car"
            // sets the flag to false, while "Car" against "Tuk" sets it to true.
            if(serviceType.toLowerCase().equals(categoryEt.getText().toString().toLowerCase())) {
                request.setDifferentServiceType(false);
            }else {
                request.setDifferentServiceType(true);
            }
            // Joins the chips chosen in the adapter with ", ", e.g. ["car", "comfort"] becomes
            // "car, comfort"; with no adapter or no selection it sends an empty string.
            request.setDriverPreferences(serviceTypeAdapter != null &&
                    serviceTypeAdapter.getSelectedItems() != null &&
                    serviceTypeAdapter.getSelectedItems().size() > 0 ?
                    TextUtils.join(", ", serviceTypeAdapter.getSelectedItems()) : "");
            ArrayList<AddVehicleInfoV2Request.Image> images = new ArrayList<>();
            // Each Image is built from a new outer request object because Image is an inner class;
            // the order front, side, interior matches the three upload slots.
            images.add(new AddVehicleInfoV2Request().new Image("VEHICLE", "NEW_VEHICLE_FRONT_VIEW",
                    frontPhotoView.getUploadedUrl()));
            images.add(new AddVehicleInfoV2Request().new Image("VEHICLE", "NEW_VEHICLE_SIDE_VIEW",
                    sidePhotoView.getUploadedUrl()));
            images.add(new AddVehicleInfoV2Request().new Image("VEHICLE", "NEW_VEHICLE_INTERIOR_VIEW",
                    interiorPhotoView.getUploadedUrl()));
            request.setImages(images);
            Log.i("CHANGEVEHICLE1", "" + request.isDifferentServiceType());
            Log.i("DOC_UPLOAD", "Vehicle_UPLOAD " + images.size());

            final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
            new JalmeTroApi(this).addVehicleInfo(new Callback() {
                @Override
                public void onSessionEnded() {
                    // Callbacks can arrive after the screen is destroyed; each one returns early
                    // then, so it does not touch a dead window.
                    if(isDestroyed()) return;
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An ended session disconnects MQTT, clears the cached session and returns to
                    // the launch screen, finishing this one.
                    MqttManager.disconnect(JalmeTroVehicleDetailsActivity.this);
                    SessionCache.clearAll(JalmeTroVehicleDetailsActivity.this);
                    startActivity(LaunchActivity.createIntent(JalmeTroVehicleDetailsActivity.this));
                    finish();
                }

                @Override
                public void onComplete() {
                    // onComplete shows the dialog again, while onFinish, onError, onSuccess and
                    // onSessionEnded dismiss it.
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    if(isDestroyed()) return;
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(String msg) {
                    if(isDestroyed()) return;
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(msg, Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(Object res) {
                    if(isDestroyed()) return;
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On success the document screen receives the own-vehicle flag and the
                    // category text the driver chose, and this screen finishes.
                    Intent intent = JalmeTroVehicleDocActivity.createServiceIntent(
                            JalmeTroVehicleDetailsActivity.this,
                            isOwnVehicle, categoryEt.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }, request);
        }
    }

    /**
     * Builds the launch intent with the two extras read in onCreate; FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it.
     */
    public static Intent newIntent(Context context, boolean isOwnVehicle, String selectedService) {
        Intent intent = new Intent(context, JalmeTroVehicleDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_OWN_VEHICLE", isOwnVehicle);
        intent.putExtra("SERVICE_TYPE", selectedService);
        return intent;
    }

    /**
     * Fetches the service list, shows its names in the category dropdown, and on a pick loads that
     * service's make/model data.
     */
    private void loadServices() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        JalmeTroApi apiService = new JalmeTroApi(this);
        apiService.getServices(new Callback<ArrayList<Service>>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<Service> res) {
                progressDialog.dismiss();
                // names is built in the same order as services, so index i in one matches index i
                // in the other.
                services = res;
                ArrayList<String> names = new ArrayList();
                for(int i=0; i<services.size(); i++) {
                    names.add(services.get(i).getService());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(JalmeTroVehicleDetailsActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, names);

                categoryEt.setAdapter(adapter);
                // A threshold of 1 shows suggestions after a single typed character.
                categoryEt.setThreshold(1);
                categoryEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            makeEt.clearListSelection();
                            modelEt.clearListSelection();
                            // A new category clears make and model, because their lists belong to
                            // the previous category.
                            makeEt.setText("");
                            modelEt.setText("");
                            Log.i("VEHICLE_CHANGE selected", "Item selected");
                            Log.i("VEHICLE_CHANGE selected", "" + (String)parent.getItemAtPosition(position));
                            // The service id is read by the clicked item's text in the services list.
                            // The service name passed on is the clicked item's text.
                            loadMakeModelData(services.get(names.indexOf((String)parent.getItemAtPosition(position))).getServiceId(),
                                    (String)parent.getItemAtPosition(position));
                        }catch (Exception ex) {};
                    }
                });
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the plate rules, make/model tree, years and service details for one service id, then
     * rebuilds every part of the form that depends on the category.
     */
    private void loadMakeModelData(final int serviceId, final String serviceTypeText) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        JalmeTroApi apiServer = new JalmeTroApi(this);
        apiServer.getMakeModelData(
            new Callback<MakeModelDataV2>() {
                @Override
                public void onSessionEnded() {
                    progressDialog.dismiss();
                }

                @Override
                public void onComplete() {
                    progressDialog.show();
                }

                @Override
                public void onSuccess(MakeModelDataV2 res) {
                    progressDialog.dismiss();
                    makeModelData = res;
                    defaultServiceType = makeModelData.getDefaultServiceType();
                    ((TextView)(findViewById(R.id.txt_service_provided_title)))
                            .setText(String.format(getResources().getString(R.string.srr_rides_pre_selected_des),
                                    defaultServiceType));
                    HashMap<String, HashMap<String, ArrayList<String>>> makeModelMap =
                            new HashMap<String, HashMap<String, ArrayList<String>>>();
                    ArrayList<String> makeList = new ArrayList<String>();
                    TextView plateExample = findViewById(R.id.txt_plate_example);
                    TextView plateNote = findViewById(R.id.txt_plate_note);
                    plateExample.setVisibility(View.VISIBLE);
                    plateNote.setVisibility(View.VISIBLE);
                    // The sample plate and note come from the server config, so their wording
                    // changes with the category.
                    plateExample.setText(res.getPlateNumberConfig().getSample());
                    plateNote.setText(res.getPlateNumberConfig().getNote());


                    // When the config regex is empty, no filters are set here and any filters
                    // already on the field stay in place.
                    if(!res.getPlateNumberConfig().getRegex().equals(""))
                    plateNumberEt.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(res.getPlateNumberConfig().getMaxLength()),
                             new InputFilter() {
                             @Override
                             public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
                                // Only the inserted chunk is matched, not the whole field: with a
                                // regex of "[A-Z0-9]*", typing "a" returns "" and nothing is
                                // inserted, while pasting "AB12" is kept as a whole.
                                if (source.toString().matches(res.getPlateNumberConfig().getRegex())){
                                    return source;
                                 }else{
                                     return "";
                                }
                                }
                            }
                    });


                    // Only the first make/model entry is read; each of its details becomes a
                    // service type mapped to make→models, and a repeated make within one detail
                    // keeps only its last models list.
                    if(res.getMakeModelData().size() > 0) {
                            for(int i=0; i<res.getMakeModelData().get(0).getDetails().size(); i++) {
                                HashMap<String, ArrayList<String>> modelMap =
                                        new HashMap<String, ArrayList<String>>();
                                for(int j=0; j<res.getMakeModelData().get(0).
                                        getDetails().get(i).getMakeModelDetails().size(); j++) {
                                    MakeModelDataV2.MakeModelDetail detail = res.getMakeModelData().
                                            get(0).getDetails().get(i).getMakeModelDetails().get(j);
                                    modelMap.put(detail.getMake(), detail.getModels());
                                    makeList.add(detail.getMake());
                                }
                                makeModelMap.put(res.getMakeModelData().
                                        get(0).getDetails().get(i).getServiceType(), modelMap);
                            }
                    }
                    Log.i("VEHICLE_CHANGE 2", "" + res.getYearOfManufacture().size());
                    ArrayList<Integer> yearOfManufacture = res.getYearOfManufacture();
                    // Years from the response fill the dropdown as Integers; the field is still
                    // read as text when the form is submitted.
                    ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(JalmeTroVehicleDetailsActivity.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            yearOfManufacture);
                    yearEt.setAdapter(adapter);
                    yearEt.setThreshold(1);
                    yearEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            refreshState();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            refreshState();
                        }
                    });
                    yearEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(hasFocus) {
                                yearEt.showDropDown();
                            }
                        }
                    });
                    // Returning false lets the touch also reach the text view's normal handling
                    // after the dropdown opens.
                    yearEt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            yearEt.showDropDown();
                            return false;
                        }
                    });
                    // The calls below depend on the fields set above: makeModelData must be
                    // assigned before loadServiceTypes, and makeModelMap is only complete after
                    // the loop.
                    updatePictureSlots(categoryEt.getText().toString());
                    loadServiceTypes(serviceTypeText);
                    // The map lookup in setupMakeModelAdapters uses the exact picked text, so it
                    // must match a detail's service type exactly, including case.
                    setupMakeModelAdapters(makeModelMap, serviceTypeText);
                    refreshState();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                }
            }, serviceId);
    }

    /**
     * Sets the example pictures, titles and descriptions for the three photo slots from the
     * category text and creates new upload cards; an empty category hides the photo section.
     */
    private void updatePictureSlots(String text) {
        if(text.equals("")) {
            vehiclePicturesCv.setVisibility(View.GONE);
            return;
        }
        vehiclePicturesCv.setVisibility(View.VISIBLE);
        int[] drawable = new int[3];
        // Matching is on the lowercased text, so "Car" and "CAR" both pick the car pictures; any
        // unknown category falls back to a plain grey-bordered box.
        switch (text.toLowerCase()) {
            case "bike" :
                drawable[0] = R.drawable.vi_bike_d_ex_front;
                drawable[1] = R.drawable.vi_bike_d_ex_left;
                drawable[2] = R.drawable.vi_bike_d_ex_rear;
                break;
            case "car" :
                drawable[0] = R.drawable.vi_car_ex_front;
                drawable[1] = R.drawable.vi_car_ex_left;
                drawable[2] = R.drawable.vi_mini_in_back;
                break;
            case "tuk" :
                drawable[0] = R.drawable.vi_tuk_ex_front;
                drawable[1] = R.drawable.vi_tuk_ex_left;
                drawable[2] = R.drawable.vi_tuk_in_back;
                break;
            case "van" :
                drawable[0] = R.drawable.vi_van_ex_front;
                drawable[1] = R.drawable.vi_van_ex_left;
                drawable[2] = R.drawable.vi_mini_in_front;
                break;
            case "mini" :
                drawable[0] = R.drawable.vi_mini_ex_front;
                drawable[1] = R.drawable.vi_mini_ex_left;
                drawable[2] = R.drawable.vi_mini_in_back;
                break;
            default:
                drawable[0] = R.drawable.white_rounded_grey_border;
                drawable[1] = R.drawable.white_rounded_grey_border;
                drawable[2] = R.drawable.white_rounded_grey_border;
        }
        String thirdTitle = getResources().getString(R.string.srr_attach_interior_photo);
        String thirdDes = getResources().getString(R.string.vi_must_show_passesnger_seat);
        // For a bike the third slot asks for a back view instead of an interior view.
        if(text.equalsIgnoreCase("bike")) {
            thirdTitle = getResources().getString(R.string.srr_attach_back);
            thirdDes = getResources().getString(R.string.vi_must_show_rare_des);
        }
        final String[] title = { getResources().getString(R.string.vi_attach_front),
                getResources().getString(R.string.srr_attach_side_view_photo),
                thirdTitle };
        photoSlots = new int[] {FRONT_PHOTO_INDEX, SIDE_PHOTO_INDEX, INTERIOR_PHOTO_INDEX};
        String imageDesc[] = { getResources().getString(R.string.vi_must_show_des),
                "",
                thirdDes };
        // Each call creates new cards, so photos uploaded under a previous category are no longer
        // read by submitVehicleDetails; 7 is the same value as MAX_IMAGE_SIZE.
        frontPhotoView = new JalmeTroImageCard(frontItem, preferenceMap, nextBtn, 7, this);
        sidePhotoView = new JalmeTroImageCard(sideItem, preferenceMap, nextBtn, 7, this);
        interiorPhotoView = new JalmeTroImageCard(interiorItem, preferenceMap, nextBtn, 7, this);
        final JalmeTroImageCard[] photoCards = {frontPhotoView, sidePhotoView , interiorPhotoView};
        for(int photoIndex=0; photoIndex<3; photoIndex++) {
            final JalmeTroImageCard card = photoCards[photoIndex];
            final int slotId = photoSlots[photoIndex];
            card.imageView.setImageResource(drawable[photoIndex]);
            card.titleView.setText(title[photoIndex]);
            card.imageDescView.setText(imageDesc[photoIndex]);
            // Tapping a card's add area starts a pick with that card's slot id, which comes back
            // as the request code in onActivityResult.
            card.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.pickImage(slotId);
                }
            });
        }
    }

    /**
     * Builds the service-type chips for the chosen category and sets its help text, with only the
     * default type pre-selected.
     */
    private void loadServiceTypes(String selectedServiceType) {
        serviceTagsLay.setVisibility(View.VISIBLE);
        ArrayList<String> serviceTypes = new ArrayList<>();
        helpContent = "";
        if(makeModelData.getServiceDetails() != null &&
            makeModelData.getServiceDetails().size() > 0) {
            for(int i=0; i<makeModelData.getServiceDetails().size(); i++) {
                // The type match ignores case; services from every matching entry are collected,
                // and the help text is taken from the last match.
                if(selectedServiceType.toLowerCase().equals(makeModelData.getServiceDetails().get(i).getType().toLowerCase())) {
                    helpContent = makeModelData.getServiceDetails().get(i).getHelpScreenContent();
                    serviceTypes.addAll(makeModelData.getServiceDetails().get(i).getServices());
                }
            }

            Log.i("COUNTVC 1", "" + serviceTypes.size());
            selectedServiceTypes.clear();
            selectedServiceTypes.add(makeModelData.getDefaultServiceType().toLowerCase());
            selectedServicesText = TextUtils.join(", ", selectedServiceTypes);
            // Nothing is built when the response has no service details, which leaves
            // serviceTypeAdapter at its previous value.
            if(makeModelData.getMakeModelData().size() > 0) {
                plateNumber = makeModelData.getMakeModelData().get(0).getPlateNumber();
            }

            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
            // The flexbox options are set by the library's raw integer codes.
            layoutManager.setFlexDirection(0);
            layoutManager.setJustifyContent(4);
            layoutManager.setFlexWrap(1);
            serviceTypeAdapter = new VehicleTypeFilterAdapter(serviceTypes,
                    selectedServiceTypes,
                    R.layout.vc_service_type_list_item,
                    getApplicationContext(),
                    true);

            RecyclerView recyclerView = findViewById(R.id.recycler_vehicle_types);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(serviceTypeAdapter);
        }
    }

    private void saveFormPreferences() {
        // Copies every entry the image cards left in preferenceMap into SessionCache under the
        // same key.
        Iterator<String> preferencesKeyIte = preferenceMap.keySet().iterator();
        while (preferencesKeyIte.hasNext()) {
            String key = preferencesKeyIte.next();
            String value = preferenceMap.get(key);
            SessionCache.putString(key, value, this);
        }
    }

    /**
     * Fills the make dropdown for one service type and, on a make pick, fills the model dropdown
     * with that make's models; it does nothing for an empty or unknown type.
     */
    private void setupMakeModelAdapters(final HashMap<String, HashMap<String, ArrayList<String>>> makeModelMap, String selectedText) {
        if(selectedText.equals("") || !makeModelMap.containsKey(selectedText)) {
            return;
        }else {
            Log.i("VEHICLE_CHANGE 2 text", "" + selectedText);
            final HashMap<String, ArrayList<String>> modelList = makeModelMap.get(selectedText);
            // The makes come from a HashMap key set, so the dropdown order is not the server's
            // order.
            final ArrayList<String> makeList = new ArrayList<>(modelList.keySet());
            Log.i("VEHICLE_CHANGE 2", "" + modelList.size());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, makeList);
            makeEt.setAdapter(adapter);
            makeEt.setThreshold(1);
            makeEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        modelEt.setText("");
                        Log.i("VEHICLE_CHANGE selected", "" + (String)parent.getItemAtPosition(position));
                        Log.i("VEHICLE_CHANGE selected", "" + modelList.keySet().toArray()[position]);
                        // The model list is found by the clicked text rather than by position,
                        // because the position counts rows in the filtered dropdown and can differ
                        // from the key-set order.
                        ArrayList<String> modellist = modelList.get((String)parent.getItemAtPosition(position));
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(JalmeTroVehicleDetailsActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, modellist);
                        modelEt.setAdapter(adapter);
                        modelEt.setThreshold(1);
                        modelEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                refreshState();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                refreshState();
                            }
                        });
                    }catch (Exception ex) {

                    }
                }
            });
            makeEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    refreshState();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    refreshState();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1 and 2 are the slot ids passed to pickImage, so each result goes to
        // the matching card with its own key prefix; any other code is ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case FRONT_PHOTO_INDEX:
                    frontPhotoView.previewPickedImage(uri, "VC_VEHICLE_FRONT", FRONT_PHOTO_INDEX);
                    break;
                case SIDE_PHOTO_INDEX:
                    sidePhotoView.previewPickedImage(uri, "VC_VEHICLE_SIDE", SIDE_PHOTO_INDEX);
                    break;
                case INTERIOR_PHOTO_INDEX:
                    interiorPhotoView.previewPickedImage(uri, "VC_VEHICLE_INTER", INTERIOR_PHOTO_INDEX);
                    break;
                default:
            }
        } else if (resultCode == 64) {
            // This result code carries an error from the image picker, whose message is shown; any
            // other non-OK result is reported as cancelled.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }
}
