/*
 * Daily temperature check screen a driver uses to record a reading and then go on or off shift.
 * onCreate builds a four-column grid of preset readings whose adapter is swapped by the
 * Celsius/Fahrenheit radio group. A cell tap stores the parsed value in selectedTemperature and
 * enables Confirm. Confirm requires the mask checkbox, sends the reading through
 * TemperatureDomain, and on success requests an "IN" shift change; the offline button requests
 * "OUT" directly. Both shift requests report to the shared shiftCallback, which stores the new
 * status and opens SplashActivity, or clears the session and returns to LaunchActivity when the
 * session has expired.
 */
package com.melrara.driver.activity.corona;

import app.api.DriverShiftRepository;
import app.api.TemperatureDomain;
import app.callback.Callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.utility.customViews.ExpandableHeightGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import app.prefs.SessionCache;

public class DriverTemperatureActivity extends BaseActivity {

    private TextView titleText,titleDescText,descriptionText,instructionText,confirmPromptText,dateText;
    private ExpandableHeightGridView tempGridView;
    private CheckBox maskCheckBox;
    private RadioButton celsiusRadio,fahrenheitRadio;
    private TextView confirmLabel,tempConfirmText,tempOfflineText;
    private LinearLayout offlineButton,confirmButton;
    /**
     * Ten Celsius choices from 36.5 to 37.4 in steps of 0.1. With four columns they fill rows of
     * 4, 4 and 2. Each entry must keep the number before the first space, because the click
     * handler parses only that part.
     */
    private ArrayList<String> celsiusValues = new ArrayList<>(Arrays.asList("36.5 ℃", "36.6 ℃", "36.7 ℃", "36.8 ℃", "36.9 ℃", "37.0 ℃", "37.1 ℃", "37.2 ℃", "37.3 ℃", "37.4 ℃"));
    /**
     * Eighteen Fahrenheit choices from 97.7 to 99.4 in steps of 0.1, laid out as four full rows
     * and a fifth row of 2. The same number-then-space format is required.
     */
    private ArrayList<String> fahrenheitValues = new ArrayList<>(Arrays.asList("97.7 ℉", "97.8 ℉", "97.9 ℉", "98.0 ℉", "98.1 ℉", "98.2 ℉", "98.3 ℉", "98.4 ℉", "98.5 ℉","98.6 ℉", "98.7 ℉", "98.8 ℉", "98.9 ℉", "99.0 ℉","99.1 ℉", "99.2 ℉", "99.3 ℉", "99.4 ℉"));
    /**
     * Holds 0 until a cell is tapped. Switching units leaves the old value here, but Confirm stays
     * disabled until a new tap overwrites it.
     */
    private double selectedTemperature = 0;
    /**
     * Grid index of the highlighted cell, or -1 when none is highlighted.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_temperature);

        // The pattern gives an abbreviated weekday, an abbreviated month and the day of the month,
        // formatted in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d");
        Date date = new Date();
        String dateAsString = "Date : "+dateFormat.format(date);

        titleText = findViewById(R.id.temp_title);
        titleDescText = findViewById(R.id.temp_title_desc);
        descriptionText = findViewById(R.id.txtDescription);
        instructionText = findViewById(R.id.txt_inretuct_two);
        confirmPromptText = findViewById(R.id.txt_confirm);
        maskCheckBox = findViewById(R.id.chk_mask_on);
        tempConfirmText = findViewById(R.id.temp_txt_confirm);
        tempOfflineText = findViewById(R.id.temp_txt_offline);
        celsiusRadio = findViewById(R.id.rd_cel);
        fahrenheitRadio = findViewById(R.id.rd_fh);

        // One font is loaded from the app's assets and applied to every text view on the screen,
        // including the date text set below.
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/notosansregular.ttf");

        titleText.setTypeface(face);
        titleDescText.setTypeface(face);
        descriptionText.setTypeface(face);
        instructionText.setTypeface(face);
        confirmPromptText.setTypeface(face);
        tempConfirmText.setTypeface(face);
        tempOfflineText.setTypeface(face);
        celsiusRadio.setTypeface(face);
        fahrenheitRadio.setTypeface(face);

        dateText = findViewById(R.id.txtDate);
        dateText.setTypeface(face);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale defaults to "en" when unset. Only "si" and "ta" get the smaller sizes below.
        String language = pref.getString("MelraRa_Locale","en");
        if (language.equals("si") || language.equals("ta")){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
            titleDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            confirmPromptText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            tempConfirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
            tempOfflineText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
            celsiusRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            fahrenheitRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
        }

        dateText.setText(dateAsString);
        tempGridView = (ExpandableHeightGridView) findViewById(R.id.temp_grid_view);
        offlineButton = findViewById(R.id.go_offline_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmLabel = findViewById(R.id.temp_txt_confirm);
        // Confirm starts disabled and is enabled only by a grid tap, so a reading always exists
        // before it can be sent.
        confirmButton.setEnabled(false);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each unit switch installs a fresh adapter, so no cell is highlighted afterwards.
                // Resetting selectedPosition stops the click handler from restoring a cell by an
                // index from the old grid. Confirm is disabled until a cell in the new unit is
                // tapped.
                confirmButton.setEnabled(false);
                if(checkedId== R.id.rd_cel){
                    //Celsius
                    selectedPosition = -1;
                    tempGridView.setAdapter(new TemperatureAdapter(DriverTemperatureActivity.this,true));
                }else if(checkedId == R.id.rd_fh){
                    //fahrenheit
                    selectedPosition = -1;
                    tempGridView.setAdapter(new TemperatureAdapter(DriverTemperatureActivity.this,false));
                }
            }
        });

        // This is the same view as tempGridView. The radio listener replaces its adapter, and the
        // click listener attached here stays in place across those swaps. The grid starts in
        // Celsius, matching the default unit.
        ExpandableHeightGridView gridView = (ExpandableHeightGridView)findViewById(R.id.temp_grid_view);
        gridView.setNumColumns(4);
        gridView.setAdapter(new TemperatureAdapter(this,true));
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    confirmLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    confirmLabel.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this,
                            R.color.white));
                }
                confirmButton.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this,R.drawable.deliveries_blue_rounded));
                confirmButton.setEnabled(true);

                // The cell is looked up by child index, so the tapped position maps directly to
                // one of the grid's child views.
                View currentGridCell = gridView.getChildAt(position);
                TextView currentGridValue = (TextView)currentGridCell.findViewById(R.id.txt_temp_value);
                String tempString  = currentGridValue.getText().toString();
                // The text before the first space is the number. For example, "36.5 ℃" splits to
                // "36.5", which parses to 36.5.
                String temperatureNo = tempString.split(" ")[0];
                selectedTemperature = Double.parseDouble(temperatureNo);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    currentGridValue.setTextColor(getResources().getColor(R.color.white));
                } else {
                    currentGridValue.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this,
                            R.color.white));
                }
                currentGridCell.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this,R.drawable.deliveries_blue_rounded));

                // -1 means nothing is highlighted yet. Otherwise the previous cell gets its
                // unselected look back. Tapping the same cell twice keeps it highlighted.
                if (selectedPosition != -1 && selectedPosition != position){
                    View previousGrid = gridView.getChildAt(selectedPosition);
                    previousGrid.setSelected(false);
                    TextView previousValue = previousGrid.findViewById(R.id.txt_temp_value);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        previousValue.setTextColor(getResources().getColor(R.color.dark_blue));
                    } else {
                        previousValue.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this,
                                R.color.dark_blue));
                    }
                    previousGrid.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this,R.drawable.gray_curve_bg_five));
                }
                // The new position is recorded even when it equals the old one, so the next tap to
                // a different cell clears this one.
                selectedPosition = position;
             }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                // The request sets force_offline to false on both paths. The action string passed
                // alongside it ("OUT" here, "IN" after a saved reading) selects the direction.
                driverShiftRequest.setForce_offline(false);
                // The alert plays before the request is sent, so it sounds whether or not the
                // shift change later succeeds.
                playOfflineAlert();

                new DriverShiftRepository(DriverTemperatureActivity.this)
                        .updateDriverShift(shiftCallback, driverShiftRequest, "OUT");

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the mask box ticked, nothing is sent and the screen stays as it is.
                if (!maskCheckBox.isChecked()){
                    showToast("Mask Check Not selected! ", 2);
                }else {
                    // The unit is read from the radio group at send time. Any checked id other
                    // than the Fahrenheit button counts as Celsius.
                    boolean isCelsius = true;
                    RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup);
                    int selectedRadio = rg.getCheckedRadioButtonId();
                    if (selectedRadio == R.id.rd_fh){
                        isCelsius = false;
                    }
                    new TemperatureDomain(DriverTemperatureActivity.this).sendTemperature(new Callback<Boolean>() {
                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSuccess(Boolean response) {
                            // The shift change to "IN" is requested only after the reading is
                            // saved. A failed send shows its error and leaves the driver on this
                            // screen.
                            showToast("Saved", 1);

                            DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                            driverShiftRequest.setForce_offline(false);
                            playOfflineAlert();

                            new DriverShiftRepository(DriverTemperatureActivity.this)
                                    .updateDriverShift(shiftCallback,
                                            driverShiftRequest,
                                            "IN");
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(String errorMessage) {
                            showToast(errorMessage, 1);
                        }
                    }, Integer.parseInt(SessionCache.getString("Id", DriverTemperatureActivity.this)), selectedTemperature, isCelsius);
                }
            }
        });

    }

    /**
     * Shared by the offline and confirm paths. Each successful path ends by finishing this
     * activity, either toward SplashActivity or toward LaunchActivity.
     */
    private Callback<String> shiftCallback = new Callback<String>() {
        @Override
        public void onSessionExpired() {
            showToast("SessionExpired", 2);
            // Expiry tears down the MQTT connection and clears the session cache before opening
            // LaunchActivity. finish() then removes this screen, so Back does not return to it.
            MqttManager.disconnect(DriverTemperatureActivity.this);
            SessionCache.clearAll(DriverTemperatureActivity.this);
            startActivity(LaunchActivity.createIntent(DriverTemperatureActivity.this));
            finish();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(String response) {
            // A response of exactly "IN" stores status 1. Any other string, including null, stores
            // 2.
            if("IN".equals(response)){
                ShiftStatusCache.getInstance(DriverTemperatureActivity.this).updateShiftStatus(1);
            }else{
                ShiftStatusCache.getInstance(DriverTemperatureActivity.this).updateShiftStatus(2);
            }
            startActivity(SplashActivity.createIntent(DriverTemperatureActivity.this));
            finish();
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(String errorMessage) {
            // On error, the driver stays on this screen and can retry with either button.
            showToast(errorMessage, 2);
        }
    };

    /**
     * Adapter backing the grid. It reads one of the activity's two preset lists, chosen in the
     * constructor. The list is used by reference, not copied.
     */
    public class TemperatureAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> values;
        public TemperatureAdapter(Context context,boolean isCelsius){
            this.context = context;
            if (isCelsius){
                this.values = celsiusValues;
            }else {
                this.values = fahrenheitValues;
            }
        }
        @Override
        public int getCount() {
            // The cell count is the size of the chosen list: 10 for Celsius and 18 for Fahrenheit.
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Text, size, gravity and font are set only when a new cell is inflated. A recycled
            // convertView is returned with whatever text and look it already carries.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {

                new View(context);
                convertView = layoutInflater.inflate(R.layout.driver_temp_cell, null);
                TextView tempView = (TextView)convertView.findViewById(R.id.txt_temp_value);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String language = pref.getString("MelraRa_Locale","en");
                // For "si" and "ta", cell text is reduced to 12sp, following the same locale rule
                // as the screen's other labels.
                if (language.equals("si") || language.equals("ta")){
                    tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
                }

                tempView.setGravity(Gravity.CENTER);
                Typeface face = Typeface.createFromAsset(getAssets(),"fonts/notosansregular.ttf");
                tempView.setTypeface(face);

                tempView.setText(values.get(position));

            }
            return convertView ;
        }
    }

    private void vibrateDevice(Context ctx) {
        try {
            // The vibration lasts 500 ms. Any exception, such as a missing service, is logged and
            // swallowed, so the caller continues to the sound step.
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }catch (Exception e)
        {
            Log.d("ËRR",e.getMessage());
        }
    }

    /**
     * Vibrates first, then plays the offline sound only when the ringer is in normal mode. In
     * every case, it returns before any network request completes.
     */
    void playOfflineAlert() {
        vibrateDevice(this);
        // A fresh player is created on each call. The silent and vibrate branches release it
        // without playing anything.
        MediaPlayer mMediaPlayer =MediaPlayer.create(this, R.raw.offline);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mode = mAudioManager.getRingerMode();
        switch (mode) {

            case AudioManager.RINGER_MODE_SILENT:
                if (mMediaPlayer != null) mMediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mMediaPlayer != null) mMediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    // A player that is already playing is stopped, released and recreated, so
                    // start() always begins from a new instance.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer =MediaPlayer.create(this, R.raw.offline);
                    }
                    // The completion listener releases the player once the sound ends, so a played
                    // player is not kept after playback.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mMediaPlayer.start();
                }catch (Exception e)
                {e.printStackTrace();}
                break;
        }

    }

}
