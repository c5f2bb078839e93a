/*
 * Shows a grid of eight dashboard shortcuts and wires each to a screen, a dialog or a flow in the
 * host activity. onCreateView applies one regular font to the labels, hides the road-pickup tile
 * for service id 1, and attaches a click handler to each tile. The directional-hire tile also
 * pushes a second analytics event and calls playOnlineAlert, which vibrates and then plays or
 * releases a raw sound depending on the ringer mode. It then chooses between the introduction and
 * home screens from a stored first-time flag.
 */
package app.dashboard.sheets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.d_hire.DHireIntroductionActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.triplist.TripHistoryActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

/**
 * A grid of dashboard shortcuts. Each handler calls dismiss() first, records a button press, then opens
 * its screen or dialog.
 */
public class QuickAccessSheet extends BottomSheetDialogFragment {
    public QuickAccessSheet(){}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is the normal dialog style; the custom theme supplies the look.
        setStyle(0, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_dash_quick_access, container, false);

        TextView txtIncentives = root.findViewById(R.id.txt_incentives);
        TextView txtJobBoard = root.findViewById(R.id.txt_job_board);
        TextView txtDirectionalHire = root.findViewById(R.id.txt_directional_hire);
        TextView txtTripList = root.findViewById(R.id.txt_trip_list);
        TextView txtRoadPickup = root.findViewById(R.id.txt_roadpickup);
        TextView txtHelp = root.findViewById(R.id.txt_help);
        TextView txtLoyalty = root.findViewById(R.id.txt_loyalty);
        TextView txtNoticeBoard = root.findViewById(R.id.txt_notice_board);

        // The regular asset font is loaded once and shared by all eight labels.
        Typeface eventTxtTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/notosansregular.ttf");

        txtIncentives.setTypeface(eventTxtTypeFaceRegular);
        txtJobBoard.setTypeface(eventTxtTypeFaceRegular);
        txtDirectionalHire.setTypeface(eventTxtTypeFaceRegular);
        txtTripList.setTypeface(eventTxtTypeFaceRegular);
        txtRoadPickup.setTypeface(eventTxtTypeFaceRegular);
        txtHelp.setTypeface(eventTxtTypeFaceRegular);
        txtLoyalty.setTypeface(eventTxtTypeFaceRegular);
        txtNoticeBoard.setTypeface(eventTxtTypeFaceRegular);

        LinearLayout quickBtnIncentives = root.findViewById(R.id.quick_btn_incentives);
        LinearLayout quickBtnJobBoard = root.findViewById(R.id.quick_btn_job_board);
        LinearLayout quickBtnDH = root.findViewById(R.id.quick_btn_dh);
        LinearLayout quickBtnTripList = root.findViewById(R.id.quick_btn_trip_list);
        LinearLayout quickBtnRoadPickup = root.findViewById(R.id.quick_btn_road_pickup);
        LinearLayout quickBtnHelp = root.findViewById(R.id.quick_btn_help);
        LinearLayout quickBtnLoyalty = root.findViewById(R.id.quick_btn_loyalty);
        LinearLayout quickBtnNoticeBoard = root.findViewById(R.id.quick_btn_notice_board);

        // The cached driver_service_id must parse as an int, or Integer.parseInt throws a
        // NumberFormatException and the view is not built.
        int serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", getActivity()));

        // Service id 1 hides the road-pickup tile; every other id, for example 0 or 2, shows it.
        if(serviceId == 1){
            quickBtnRoadPickup.setVisibility(View.GONE);
        }else{
            quickBtnRoadPickup.setVisibility(View.VISIBLE);
        }
        quickBtnIncentives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Each tile's event name goes only through AnalyticsLogger, except the
                // directional-hire tile, which also pushes an event through CleverTapWrapper.
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_INCENTIVE");
                Intent intent = new Intent(getActivity(), IncentiveListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        quickBtnJobBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_JOB_BOARD");
                Intent intent = new Intent(getActivity(), JobBoardActivity.class);
                getActivity().startActivity(intent);
            }
        });

        quickBtnDH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                CleverTapWrapper cleverTap = new CleverTapWrapper(getActivity());
                cleverTap.pushEvent("DASH_DIRECTIONAL_HIRE");

                AnalyticsLogger analyticsLogger = new AnalyticsLogger(getActivity());
                analyticsLogger.logButtonPress("QUICK_DIRECTIONAL_HIRE");
                // Vibration and sound come before either directional-hire screen is started.
                playOnlineAlert(getActivity());


                SharedPreferences preferences = getActivity().getSharedPreferences("DH_KEY", Context.MODE_PRIVATE);
                // The flag defaults to true, so the introduction screen opens until false is
                // stored under this key in the DH_KEY preferences.
                boolean isFirstTimeFlag = preferences.getBoolean("d_hire_first_time_flag", true);

                if (isFirstTimeFlag) {
                    Intent intent = new Intent(getActivity(), DHireIntroductionActivity.class);
                    // This branch starts activities from the fragment, not from getActivity() as
                    // the other tiles do.
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), DHireHomeActivity.class);
                    startActivity(intent);
                }
            }
        });

        quickBtnTripList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_TRIP_LIST");
                Intent intent = new Intent(getActivity(), TripHistoryActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // This tile can be hidden by the service-id check, but its handler is still attached.
        quickBtnRoadPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_ROAD_PICKUP");

                // Shift status 2 goes through checkShiftAndConfirmStart; any other status plays
                // the ringtone and shows the start-trip dialog directly. The host must be a
                // DashBoardActivityNew for these casts.
                if(ShiftStatusCache.getInstance(getActivity()).getShiftStatus()==2){
                    ((DashBoardActivityNew) getActivity()).checkShiftAndConfirmStart();
                }else {
                    ((DashBoardActivityNew) getActivity()).playOnlineRingtone();
                    ((DashBoardActivityNew) getActivity()).showStartTripDialog();
                }
            }
        });

        quickBtnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_HELP_CENTER");
                Intent intent = new Intent(getActivity(), HelpCenterHomeActivity.class);
                getActivity().startActivity(intent);

            }
        });

        quickBtnLoyalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_MY_LOYALTY");
                Intent intent = new Intent(getActivity(), DriverLoyaltyMainActivity.class);
                getActivity().startActivity(intent);
            }
        });

        quickBtnNoticeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                logger.logButtonPress("QUICK_NOTICE_BOARD");
                Intent intent = new Intent(getActivity(), NoticeboardActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return root;
    }


    /**
     * Vibrates for 500 ms. Any exception is caught and logged under this tag, so the caller
     * carries on.
     */
    private void vibrate(Context context) {
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("\u00cbRR", e.getMessage());
        }
    }

    /**
     * Vibrates first in every ringer mode, then creates a player for R.raw.online and uses the
     * ringer mode to decide whether to play the sound or release the player.
     */
    void playOnlineAlert(Activity context) {
        vibrate(context);
        MediaPlayer mediaPlayer;
        mediaPlayer = MediaPlayer.create(context, R.raw.online);
        // The ringer mode is read after the player is created, so a player exists even in the
        // modes that only release it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The sound is only played in normal ringer mode
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // Silent mode frees the player at once. The null check covers MediaPlayer.create
                // returning null when the sound cannot be prepared.
                if (mediaPlayer != null) mediaPlayer.release();
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    // If create returned null, isPlaying throws here, and the catch below prints
                    // the trace instead of playing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(context, R.raw.online);
                    }
                    // Releasing in the completion callback frees the player once playback ends,
                    // since no field keeps a reference to it.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    // start() runs on the player that is either fresh from create or recreated
                    // just above.
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // Vibrate mode only logs and releases the player; the vibration has already
                // happened above.
                Log.i("MyApp", "Vibrate mode");
                if (mediaPlayer != null) mediaPlayer.release();
                break;
        }
    }

}
