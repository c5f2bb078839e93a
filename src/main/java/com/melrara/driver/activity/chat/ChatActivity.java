/*
 * Runs a driver's chat screen for one trip. onCreate reads the trip from the intent and sets up
 * the quick-reply tag row, and onResume asks the inherited fetchChatConfiguration for chat
 * settings. When the configuration reaches onChatEnabled, the views are built, quick replies are
 * loaded for the trip status and language, and the chat session is started. Incoming single or
 * batched messages go into the adapter on the UI thread, may play an alert, and are reported back
 * as seen or read. Voice clips are recorded to a file, Base64-encoded, uploaded, and sent as a
 * URL, while callPassenger picks a phone call, data call or chooser sheet from a cached call type.
 */
package com.melrara.driver.activity.chat;

import app.api.JalmeTroApi;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bumptech.glide.Glide;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordPermissionHandler;
import com.devlomi.record_view.RecordView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatMessages;
import com.melrara.driver.repository.api.response.chat.ChatPreDefineMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.sendbird.service.CallService;

import adapters.ChatAdapter;
import app.analytics.CleverTapWrapper;
import app.api.ChatService;
import app.audio.AudioRecorder;
import app.callback.Callback;
import app.callselect.CallTypeSheet;
import app.config.CallHelper;
import app.config.KeyboardResizer;
import app.config.KeyboardWatcher;
import app.prefs.SessionCache;
import calls.SendBirdManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener {

    TextView driverNameView;
    RecyclerView messagesList;
    ChatAdapter messageAdapter;
    EditText messageInput;
    ImageView sendMessageButton;
    ConstraintLayout tagContainer;
    RecordView recordView;
    RecordButton recordButton;

    private AudioRecorder audioRecorder;
    /**
     * File of the clip being recorded; onStart sets it, onFinish reads it for encoding, and
     * stopRecording deletes it when the clip is dropped.
     */
    private File clipFile;

    HorizontalScrollView tagsScrollView;
    LinearLayout swipeLeftLayout, swipeRightLayout;
    RecyclerView tagsList;
    /**
     * Quick-reply texts in the current language, rebuilt by loadTagMessages and handed to
     * TagAdapter.
     */
    ArrayList<String> tagMessages;

    private TripDetailsSummaryResponse tripDetails;

    private ChatConfigurationResponse chatConfig;
    ImageView callButton, driverImage, closeButton;
    /**
     * Kept so an open chooser sheet can be dismissed before a new one is shown.
     */
    private CallTypeSheet callOptionsSheet;

    /**
     * Created on first use by playIncomingAlert and reused for later alerts.
     */
    private Ringtone ringtone;

    /**
     * Its listener is added in onResume, removed in onPause and released in onDestroy, so the
     * three calls stay paired with the lifecycle.
     */
    private KeyboardResizer connectionManager;

    /**
     * Formats a duration as minutes and leftover seconds; for 75000 ms, minutes are 1 and seconds
     * are 75 - 60 = 15, giving "01:15". Minutes above 99 print with more digits.
     */
    private String formatDuration(long millis) {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Builds the launch intent, storing the trip under the same "TRIP_REQ_DETAILS" key that
     * onCreate reads back.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse request) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", request);

        return intent;
    }

    /**
     * Maps the numeric travel status to the name compared with each configuration entry's trip
     * status; 9 gives "ACCEPTED", and any value other than 9, 3 or 2 gives "ENDED".
     */
    private String tripStatusName(int tripStatus) {
        if (tripStatus == 9) {
            return "ACCEPTED";
        } else if (tripStatus == 3) {
            return "ARRIVED";
        } else if (tripStatus == 2) {
            return "STARTED";
        } else {
            return "ENDED";
        }
    }

    /**
     * Finds the chat views and wires their listeners; it reads tripDetails and tagContainer, so
     * onCreate must have run first.
     */
    private void initViews() {

        closeButton = (ImageView) findViewById(R.id.imgClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        driverImage = (ImageView) findViewById(R.id.imgDriver);
        driverNameView = (TextView) findViewById(R.id.txtDriverName);
        messagesList = (RecyclerView) findViewById(R.id.recycleViewMessages);
        recordView = (RecordView) findViewById(R.id.record_view);
        recordButton = (RecordButton) findViewById(R.id.record_button);
        recordButton.setRecordView(recordView);
        recordButton.setListenForRecord(true);

        callButton = (ImageView) findViewById(R.id.flt_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the number as "(code)number"; callPassenger dials this string as given.
                callPassenger("(" + tripDetails.getPassengerContactCountryCode() + ")" + tripDetails.getPassengerContact());
            }
        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messagesList.setLayoutManager(mLayoutManager);
        // The adapter gets the passenger name, and a new adapter replaces the old one each time
        // this method runs.
        messageAdapter = new ChatAdapter(this, tripDetails.getPassengerName());
        messagesList.setAdapter(messageAdapter);

        messageInput = (EditText) findViewById(R.id.etChatInput);
        sendMessageButton = (ImageView) findViewById(R.id.imgSendMessage);

        // An empty "chat_record_audio" value shows only the send button; any other value shows the
        // record button instead.
        if (SessionCache.getString("chat_record_audio", this).equals("")) {
            sendMessageButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
        } else {
            sendMessageButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        }

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so text made only of spaces is still
                // passed to sendTextChatMessage.
                if (!messageInput.getText().toString().equals("")) {
                    if (sendTextChatMessage(messageInput.getText().toString(), "")) {
                        messageInput.setText("");
                    } else {
                        showToast("Message not sent", Toast.LENGTH_LONG);
                    }
                } else {
                    showToast("No Message", Toast.LENGTH_LONG);
                }
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The buttons swap only when the setting is exactly "true": typed text brings back
                // the send button, and clearing the field brings back the recorder.
                if (SessionCache.getString("chat_record_audio", ChatActivity.this).equals("true")) {
                    if (!s.toString().trim().isEmpty()) {
                        sendMessageButton.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                        recordView.setVisibility(View.GONE);
                    } else {
                        sendMessageButton.setVisibility(View.GONE);
                        recordButton.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the quick-reply area while the soft keyboard is open.
        observeKeyboardVisibility(tagContainer);

        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ChatActivity.this, "RECORD BUTTON CLICKED", Toast.LENGTH_SHORT).show();
                Log.d("RecordButton", "RECORD BUTTON CLICKED");
            }
        });
        recordView.setCancelBounds(8);

        // Recording stops on its own after 30000 ms, that is 30 seconds, and onFinish then reports
        // the limit as reached.
        recordView.setTimeLimit(30000);

        recordView.setSmallMicColor(Color.parseColor("#c2185b"));
        //prevent recording under one Second
        recordView.setLessThanSecondAllowed(false);
        recordView.setSlideToCancelText("Slide To Cancel");
        recordView.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);
        Log.d("RecordView", "before setOnRecordListener");
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onCancel() {
                //Stop Recording..
                stopRecording(true);
                // The text field, hidden in onStart, is shown again after every cancelled
                // recording.
                messageInput.setVisibility(View.VISIBLE);
                Toast.makeText(ChatActivity.this, "Recording Cancelled", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onCancel");
            }

            @Override
            public void onLessThanSecond() {

                // Clips shorter than a second are dropped, and their file is deleted like a
                // cancelled one.
                stopRecording(true);
                messageInput.setVisibility(View.VISIBLE);
                Toast.makeText(ChatActivity.this, "OnLessThanSecond", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onLessThanSecond");
            }

            @Override
            public void onFinish(long recordTime, boolean limitReached) {
                // false keeps the file, because it is read and encoded right after the recorder
                // stops.
                stopRecording(false);
                messageInput.setVisibility(View.VISIBLE);
                String time = formatDuration(recordTime);
                Log.d("RecordView", "onFinish Limit Reached? " + limitReached);
                Log.d("RecordTime", time);
                String encodedAudio = encodeFileToBase64(clipFile.getAbsolutePath());

                // encodeFileToBase64 returns an empty string on any read error, so a failed read
                // sends nothing.
                if (!encodedAudio.equals("")) {
                    Toast.makeText(ChatActivity.this, "Audio clip sent", Toast.LENGTH_SHORT).show();
                    sendAudioClip(ChatActivity.this, encodedAudio);
                }

            }

            @Override
            public void onStart() {
                //Start Recording..
                messageInput.setVisibility(View.GONE);
                Log.d("RecordView", "before onStart");

                try {
                    // Every recording uses the same file name in internal storage, so each new
                    // clip overwrites the last one.
                    clipFile = new File(ChatActivity.this.getFilesDir(), "soundclip.m4a");

                    Log.d("RecordView", "file " + clipFile);
                    // A failure to start is only logged, and the "Recording now" toast is still
                    // shown.
                    audioRecorder.start(clipFile.getAbsolutePath());
                } catch (Exception e) {
                    Log.d("RecordView", "error 123 " + e.toString());
                    e.printStackTrace();
                }

                Log.d("RecordView", "onStart");
                Toast.makeText(ChatActivity.this, "Recording now", Toast.LENGTH_SHORT).show();
            }
        });

        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                Log.d("RecordView", "Basket Animation Finished");
            }
        });

        recordView.setRecordPermissionHandler(new RecordPermissionHandler() {
            @Override
            public boolean isPermissionGranted() {
                // Before API 23 permissions are granted at install time, so recording is always
                // allowed there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    return true;

                boolean recordPermissionAvailable = ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalStorageAvailable = ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorageAvailable = ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                // Only the record permission is required, since clips are kept in internal
                // storage. If it is missing, all three are requested with request code 0 and
                // false is returned for this press.
                if (recordPermissionAvailable)
                    return true;

                ActivityCompat.requestPermissions(ChatActivity.this, new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 0);

                return false;
            }
        });
    }

    /**
     * Puts the passenger's display name in the header and makes it bold.
     */
    private void showDriverName() {
        driverNameView.setText(tripDetails.getPassengerNameSpacial());
        driverNameView.setTypeface(driverNameView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Finds the configuration entry whose trip status name matches the trip's current status and
     * collects its predefined messages in the user's language.
     */
    private void loadTagMessages() {
        String currentLang = getLocale();

        tagMessages = new ArrayList<String>();
        List<ChatPreDefineMessage> templateMessages = new ArrayList<>();

        // With no configuration the list stays empty and no adapter is set, so the tag row shows
        // nothing.
        if (chatConfig != null) {

            for (ChatMessages chatMessageConf : chatConfig.getData().getChatMessages()) {
                if (chatMessageConf.getTripStatus().equalsIgnoreCase(tripStatusName(tripDetails.getTravelStatus()))) {
                    for (ChatPreDefineMessage msg : chatMessageConf.getChatPreDefineMessages()) {
                        // "si" picks the Sinhala text, "ta" the Tamil text, and any other locale
                        // the English text.
                        if (currentLang.equalsIgnoreCase("si")) {
                            tagMessages.add(msg.getMessageInSinhala());
                        } else if (currentLang.equalsIgnoreCase("ta")) {
                            tagMessages.add(msg.getMessageInTamil());
                        } else {
                            tagMessages.add(msg.getMessageInEnglish());
                        }
                    }
                    // Only the first matching entry is used; if none matches, the adapter gets an
                    // empty list.
                    break;
                }
            }
            TagAdapter adapter = new TagAdapter(ChatActivity.this, tagMessages);
            tagsList.setAdapter(adapter);
        }
    }

    /**
     * When chat is unavailable, the error is only logged and no views are built.
     */
    @Override
    public void onChatNotEnabled(String errorMsg) {
        Log.i("CHAT", errorMsg);
    }

    /**
     * Sends a "Call_Customer" analytics event with trip, passenger, status and service group data
     * plus how and from where the call was made.
     */
    private void trackCallEvent(String callPath, String screenName) {
        try {
            CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(this);
            HashMap<String, Object> callEventData = new HashMap<>();
            callEventData.put("TripId", CallService.tripId);
            callEventData.put("PassengerId", CallService.passengerId);
            callEventData.put("TravelStatus", tripDetails.getTravelStatus());
            callEventData.put("ServiceGroup", CallService.serviceGroup);
            callEventData.put("CallType", callPath);
            callEventData.put("Path", screenName);

            cleverTapWrapper.pushEventWithProperties("Call_Customer", callEventData);
        } catch (Exception e) {

        }
    }

    @Override
    public void onChatEnabled(ChatConfigurationResponse chatConfig) {

        // The configuration is stored first because loadTagMessages reads this field.
        ChatActivity.this.chatConfig = chatConfig;
        // initViews must run before showDriverName, which uses the name view it finds.
        initViews();
        showDriverName();
        loadTagMessages();
        String user_id = SessionCache.getString("Id", this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", "" + chatConfig.getData().getChatMessages().size());
        // Starts the session with the trip id as a string, the user id cached under "Id", and the
        // passenger id.
        startChatSession("" + tripDetails.getTripId(), user_id, tripDetails.getPassengerId(), true);
    }

    /**
     * Plays the bundled notification sound based on the ringer mode; any error is printed and
     * ignored.
     */
    private void playIncomingAlert() {
        try {
            int audioMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

            switch (audioMode) {
                case AudioManager.RINGER_MODE_NORMAL:

                    Log.i("MyApp", "Normal mode");

                    if (ringtone == null) {

                        Uri adUri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        AudioManager audioManager = (AudioManager) getSystemService(
                                Context.AUDIO_SERVICE);
                        // Sets the ring stream to the volume it already has, with no flags, so the
                        // level stays the same.
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, adUri);
                    }
                    // Stopping a sound that is still playing lets each new message restart the
                    // alert from the beginning.
                    stopRingtone();
                    ringtone.play();

                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // In silent mode the sound plays only before API 23 or when the app has
                    // notification policy access.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {

                        if (ringtone == null) {

                            Uri adUri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                            AudioManager audioManager = (AudioManager) getSystemService(
                                    Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, adUri);
                        }
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");

                    if (ringtone == null) {

                        Uri adUri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        AudioManager audioManager = (AudioManager) getSystemService(
                                Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, adUri);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the given layout while the keyboard is open and shows it again once the keyboard
     * closes.
     */
    private void observeKeyboardVisibility(ConstraintLayout tagsLayout) {
        KeyboardWatcher.install(this, new KeyboardWatcher.KeyboardVisibilityListener() {

            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardOpen) {

                if (keyboardOpen) {
                    tagsLayout.setVisibility(View.GONE);
                } else {
                    tagsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onChatMessageReceived(ChatUserMessage chatMessage) {
        // Add the message to the adapter and notify the RecyclerView
        Log.i("CHAT", "Got One " + chatMessage.getMessage());
        // This list is never filled here, so the settings update sends only the room and the
        // "driver" role.
        ArrayList<Integer> chatIds = new ArrayList<>();

        // Only messages not sent as "driver" play the alert.
        if (!chatMessage.getUserType().equals("driver")) {
            playIncomingAlert();
        }
        // runOnUiThread posts the adapter change to the main thread, or runs it at once if already
        // there, and the list then scrolls to the newest item.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessage(chatMessage);
                messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        ChatService chatService = new ChatService(ChatActivity.this);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String data) {
                Log.i("CHAT", data);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        };
        // Reports to the server for this message's room from the driver's side; the result is only
        // logged and errors are ignored.
        chatService.updateChatSettings(callback, SessionCache.getSecurityToken(this), chatIds, chatMessage.getRoom(), "driver");
    }

    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 chatMessage) {
        // Add the message to the adapter and notify the RecyclerView
        Log.i("CHAT", "Got One " + chatMessage.getMessage());
        ArrayList<Integer> chatIds = new ArrayList<>();

        if (!chatMessage.getUserType().equals("driver")) {
            playIncomingAlert();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessageV2(chatMessage);

                messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        // Seen receipts go out only for messages whose sender type is exactly "passenger".
        if (chatMessage.getUserType().equals("passenger")) {
            sendSeenReceipt(chatMessage.getId(), chatMessage.getMessage());
        }
    }

    /**
     * Handles a batch of older-format messages: adds them, marks their ids in one update, and sets
     * the header avatar.
     */
    @Override
    public void onChatMessagesReceived(final List<ChatUserMessage> chatMessages) {
        // Handle the received chat messages and update the adapter
        Log.i("CHAT", "Called " + chatMessages.size());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessages(chatMessages);
                messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        ArrayList<Integer> chatIds = new ArrayList<>();
        // Only positive ids are sent; for ids 0, 12 and 15 the list becomes 12 and 15.
        for (int i = 0; i < chatMessages.size(); i++) {
            if (chatMessages.get(i).getId() > 0) {
                chatIds.add(chatMessages.get(i).getId());
            }
        }

        String room = "";
        // The room comes from the first message, on the assumption that the whole batch belongs to
        // one room.
        if (chatMessages.size() > 0) {
            room = chatMessages.get(0).getRoom();
        }

        // With no positive ids the server update is skipped.
        if (chatIds.size() > 0) {
            ChatService chatService = new ChatService(ChatActivity.this);

            Callback<String> callback = new Callback<String>() {
                @Override
                public void onSessionEnded() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(String data) {
                    Log.i("CHAT", data);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(String errorMessage) {

                }
            };

            chatService.updateChatSettings(callback, SessionCache.getSecurityToken(this), chatIds, room, "driver");
        }

        // Uses the image of the first message not sent by the driver, then stops looking.
        for (ChatUserMessage message : chatMessages) {
            if (!message.getUserType().equals("driver")) {
                Glide.with(this)
                        .load(message.getUserImage())
                        .placeholder(getResources().getDrawable(R.drawable.chat_dp_placeholder))
                        .into(driverImage);
                break;
            }
        }
    }

    /**
     * Merges a batch of newer-format messages into the adapter, then sends a seen receipt for each
     * passenger message.
     */
    @Override
    public void onChatMessagesV2Received(final List<ChatUserMessageV2> chatMessages) {
        // Handle the received chat messages and update the adapter
        Log.i("CHAT", "Called " + chatMessages.size());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.mergeMessagesV2(chatMessages);
                messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        if (chatMessages.size() > 0) {
            for (int i = 0; i < chatMessages.size(); i++) {

                final ChatUserMessageV2 chatMessage = chatMessages.get(i);

                if (chatMessage.getUserType().equals("passenger")) {
                    Log.i("CHATNEWNEW", "Status about to update " + chatMessage.getStatus());
                    Log.i("CHAT READ", "" + chatMessage.getId());
                    Log.i("CHAT READ", "" + chatMessage.getMessage());
                    sendSeenReceipt(chatMessage.getId(), chatMessage.getMessage());
                }

                // Each non-driver message posts an avatar load, so the last such message in the
                // batch decides the image shown.
                if (!chatMessage.getUserType().equals("driver")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(ChatActivity.this)
                                    .load(chatMessage.getUserImage())
                                    .placeholder(getResources().getDrawable(R.drawable.chat_dp_placeholder))
                                    .into(driverImage);
                        }
                    });
                }

            }
        }

    }

    /**
     * Stops the alert only if it exists and is playing, so callers can use it whenever they like.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * Chooses how to call the passenger; the number passed in is what gets dialled, and px is used
     * only for logging.
     */
    public void callPassenger(final String intentNumber) {
        String adapterNumber = intentNumber;

        String px = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();

        Log.i("CHECKCALL", "details " + px);
        Log.i("CHECKCALL", "adapter " + adapterNumber);
        Log.i("CHECKCALL", "equal " + adapterNumber.equals(px));
        Log.i("CHECKCALL", "call type " + SessionCache.getString("driver_call_type", this));
        Log.i("CHECKCALL", "px has data call " + tripDetails.getDataCallStatus());
        Log.i("CHECKCALL", "p_" + tripDetails.getPassengerId());

        // The cached call type is used only when it is set and the trip allows data calls;
        // otherwise a normal phone call is made.
        if (!SessionCache.getString("driver_call_type", this).equals("") && tripDetails.getDataCallStatus()) {
            // A value that is not a number makes parseInt throw here.
            int callType = Integer.parseInt(SessionCache.getString("driver_call_type", this));
            // Type 0 dials, type 1 starts a data call, and type 2 opens a chooser sheet; any other
            // number does nothing.
            if (callType == 0) {
                trackCallEvent("GSM", "Chat");
                CallHelper.dialNumber(ChatActivity.this, adapterNumber);

            } else if (callType == 1) {
                if (!tripDetails.getPassengerId().equals("")) {
                    trackCallEvent("Data", "Chat");
                    // Passenger ids are given a "p_" prefix, so passenger 42 is called as "p_42".
                    // An empty id skips the call.
                    SendBirdManager.startFreeCall(this, "p_" + tripDetails.getPassengerId(), "");
                }
            } else if (callType == 2) {
                if (!tripDetails.getPassengerId().equals("")) {
                    String token = tripDetails.getPassengerId();

                    // Any open sheet is dismissed first, so only one chooser is shown at a time.
                    if (callOptionsSheet != null) {
                        callOptionsSheet.dismiss();
                    }

                    callOptionsSheet = new CallTypeSheet(adapterNumber, tripDetails.getPassengerId(), tripDetails.getPassengerName());
                    callOptionsSheet.show(getSupportFragmentManager(), callOptionsSheet.getTag());
                }
            }
        } else {
            trackCallEvent("GSM", "Chat");
            CallHelper.dialNumber(ChatActivity.this, adapterNumber);
        }
    }

    /**
     * Shows the left and right scroll hints for the tag row based on how far the content has
     * scrolled.
     */
    @Override
    public void onScrollChanged() {

        View view = tagsScrollView.getChildAt(tagsScrollView.getChildCount() - 1);
        int scrollX = tagsScrollView.getScrollX();

        // Width of content still hidden on the right; for a last child ending at 900, a width of
        // 400 and scrollX 300, it is 900 - 700 = 200, so the right hint shows.
        int overflowRight = view.getRight() - (tagsScrollView.getWidth() + tagsScrollView.getScrollX());

        // The left hint shows only after the row has been scrolled away from its start.
        if (scrollX <= 0) {
            swipeLeftLayout.setVisibility(View.GONE);
        } else {
            swipeLeftLayout.setVisibility(View.VISIBLE);
        }

        if (overflowRight <= 0) {
            swipeRightLayout.setVisibility(View.GONE);
        } else {
            swipeRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always stops the recorder, and deletes the clip file only when asked to and a file exists.
     */
    private void stopRecording(boolean deleteFile) {

        audioRecorder.stop();
        if (clipFile != null && deleteFile) {
            clipFile.delete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Uploads a voice clip as a "VOICE" item and sends the returned URL as a chat message.
     */
    public void sendAudioClip(final Context context, String base64audio) {

        UploadAnyImage enquiryImage = new UploadAnyImage();
        // The cached driver id must be numeric, or parseInt throws before the upload starts.
        enquiryImage.setDriverId(Integer.parseInt(SessionCache.getDriverId(context)));
        enquiryImage.setImageType("VOICE");
        enquiryImage.setImages(base64audio);

        JalmeTroApi vehicleApi = new JalmeTroApi(context);

        Callback<String> uploadCallback = new Callback<String>() {
            @Override
            public void onSessionEnded() {
                // When the session has ended, MQTT is disconnected and all cached session data is
                // cleared.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String cdn_url) {
                Log.d("RecordView", "cdnUrl " + cdn_url);
                // The upload success value is the clip's URL, and that URL becomes the voice
                // message.
                if (!sendVoiceChatMessage(cdn_url)) {
                    showToast("Message not sent", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFinish() {

            }

            // Upload errors are ignored, so a failed upload gives no feedback to the user.
            @Override
            public void onError(String error) {

            }
        };

        vehicleApi.uploadImage(uploadCallback, enquiryImage);
    }

    /**
     * Reads the whole file and returns it as Base64 without line breaks, or an empty string if any
     * exception occurs.
     */
    public String encodeFileToBase64(String path) {

        String base64 = "";
        Log.d("RecordView", "path " + path);
        try {
            File file = new File(path);
            // From API 26 java.nio reads all bytes at once; older versions fill a buffer sized to
            // the file length with a stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                base64 = Base64.encodeToString(Files.readAllBytes(file.toPath()),
                        Base64.NO_WRAP);
            } else {
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();

                base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.d("RecordView", "Exception 111 " + e.toString());
        }

        return base64;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_re);

        // Created here so the recorder exists before any record callback uses it.
        audioRecorder = new AudioRecorder();

        connectionManager = new KeyboardResizer(this);
        // The tag row views are found here rather than in initViews because onScrollChanged and
        // loadTagMessages use them.
        tagsScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        swipeLeftLayout = (LinearLayout) findViewById(R.id.swipe_left_lay);
        swipeRightLayout = (LinearLayout) findViewById(R.id.swipe_right_lay);
        tagsList = (RecyclerView) findViewById(R.id.tags_rv);
        tagContainer = (ConstraintLayout) findViewById(R.id.tag_cons_lay);
        // Registers this activity so onScrollChanged updates the scroll hints as the tag row
        // moves.
        tagsScrollView.getViewTreeObserver().addOnScrollChangedListener(ChatActivity.this);
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(ChatActivity.this)
                .setOrientation(2)
                .setScrollingEnabled(false)
                .setRowStrategy(1)
                .build();

        tagsList.setLayoutManager(chipsLayoutManager);


        Intent intent = getIntent();

        // If the intent lacks the trip, tripDetails stays null and onResume skips fetching the
        // configuration.
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectionManager.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectionManager.removeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (tripDetails != null) {
            // Fetches the configuration on every resume, so onChatEnabled and initViews can run
            // more than once.
            this.fetchChatConfiguration(tripDetails.getTripId() + "");
        }

        connectionManager.addListener();
    }

    /**
     * Lists the quick-reply texts as tappable chips, and each tap sends its text as a chat
     * message.
     */
    public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        private Context context;
        private ArrayList<String> tags;

        public TagAdapter(Context context, ArrayList<String> tags) {
            this.context = context;
            this.tags = tags;
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            final String tag = tags.get(position);
            holder.tagText.setText(tag);

            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap sends the tag text directly and then clears the input field whether or
                    // not the send worked.
                    if (!sendTextChatMessage(tag, "")) {
                        showToast("Message not sent", Toast.LENGTH_LONG);
                    }
                    messageInput.setText("");
                }
            });
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.chat_tag_item, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Holds the text and the clickable layout of a tag item, found once when the view is
         * created.
         */
        public class TagViewHolder extends RecyclerView.ViewHolder {

            private TextView tagText;
            private LinearLayout tagLayout;

            public TagViewHolder(View itemView) {
                super(itemView);

                tagText = (TextView) itemView.findViewById(R.id.tag_tv);
                tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_lay);
            }
        }

    }
}
