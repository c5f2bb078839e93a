/*
 * Tests the passenger chat against two local servers: the REST test server, which serves the chat
 * settings, and a chat relay on the port of WebSocketService.chatSocketUrl. ChatActivity loads the
 * settings and asks for WebSocketService to start, and runStartedChatService then builds and
 * starts that service by hand. The service opens the socket kept in the static
 * BaseActivity.chatSocket and publishes messages through static LiveData such as
 * WebSocketService.v2Messages. That static state outlives a test, so tearDown closes and clears
 * the socket and drains the main looper before stopping both servers. The call tests open
 * CallTypeSheet and FreeCallSheet and check the intents they start.
 */
package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.config.chat.WebSocketService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.callselect.CallTypeSheet;
import app.callselect.FreeCallSheet;
import app.prefs.SessionCache;
import stubs.server.ChatRelayServer;

/** Chat with the passenger: ChatActivity loads the chat settings, WebSocketService joins the trip's room on the chat relay. */
@RunWith(RobolectricTestRunner.class)
public class PassengerChatTest {
    private Application app;
    private ChatRelayServer relay;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The relay listens on the port parsed from the service's own socket URL, so the app
        // reaches it without any other setting.
        relay = ChatRelayServer.start(java.net.URI.create(WebSocketService.chatSocketUrl).getPort());
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // Turns chat v2 on. The profile name is what the driver's sent messages carry as username.
        SessionCache.putString("driver_chat_v2", "true", app);
        SessionCache.putString("driver_profile_name", "Ram", app);
    }

    @After
    public void tearDown() throws Exception {
        // closeBlocking returns only once the socket has closed, before the relay is stopped.
        if (BaseActivity.chatSocket != null) BaseActivity.chatSocket.closeBlocking();
        // No socket to answer on: a chat screen given a message now would reconnect the closed socket and wait on it.
        BaseActivity.chatSocket = null;
        // Delivers what the socket posted to the static LiveData, which would otherwise keep it pending into the next test.
        shadowOf(Looper.getMainLooper()).idle();
        relay.stop(1000);
        TestServer.stop();
    }

    private ChatActivity openChat(int tripId) {
        return chatScreen(tripId).get();
    }

    /**
     * Builds the trip summary from JSON. Only the trip id varies. Passenger 77 with contact
     * 9800000001 and code 977 gives the values the call tests expect: "tel:(977)9800000001" and
     * callee "p_77".
     */
    private org.robolectric.android.controller.ActivityController<ChatActivity> chatScreen(int tripId) {
        TripDetailsSummaryResponse trip = new Gson().fromJson(
                "{\"tripId\":" + tripId + ",\"passengerId\":\"77\",\"passengerName\":\"Sita\",\"travelStatus\":9,\"friendName\":\"\",\"parcelBookingFlow\":\"-\","
                        + "\"dataCallStatus\":true,\"passengerContact\":\"9800000001\",\"passengerContactCountryCode\":\"977\"}", TripDetailsSummaryResponse.class);
        // setup() takes the activity through create, start and resume, so the settings request is
        // already under way when the controller returns.
        return Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app, trip)).setup();
    }

    /** The service as the chat screen starts it (startChatSession), run by hand as Robolectric does not run services. */
    private void runStartedChatService() throws Exception {
        // Polled because the screen asks for the service start only after the chat settings
        // arrive.
        TestServer.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), start.getComponent().getClassName());
        // startCommand is given flags 0 and start id 1.
        Robolectric.buildService(WebSocketService.class, start).create().startCommand(0, 1);
        // The socket connects on its own thread, so the wait ends only once it is open and the
        // relay can deliver messages.
        TestServer.waitUntil(() -> BaseActivity.chatSocket != null && BaseActivity.chatSocket.isOpen());
    }

    /**
     * True only when one visible text equals the given text exactly.
     */
    private static boolean shows(View root, String text) {
        return TestServer.visibleTexts(root).contains(text);
    }

    @Test
    public void passengerMessageArrivesAndDriverReplyReachesThePassenger() throws Exception {
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        View messages = chat.findViewById(R.id.recycleViewMessages);
        View tags = chat.findViewById(R.id.tags_rv);
        // The quick-reply tags come with the chat settings, so seeing them shows that the settings
        // have loaded.
        TestServer.waitUntil(() -> shows(tags, "I am on my way"));
        // A scroll anywhere in the window reaches the tag strip's listener, which measures the strip's last tag.
        chat.onScrollChanged();

        // The relay returns the stored message as JSON, including its id and date_time.
        JsonObject asked = relay.passengerSays("7001", "Where are you?");
        TestServer.waitUntil(() -> shows(messages, "Where are you?"));
        // It is dated as the relay stamped it: today, so only its time shows.
        assertTrue(shows(messages, android.text.format.DateFormat.format("h:mm aa", asked.get("date_time").getAsLong()).toString()));
        // The screen sends a seen receipt for the passenger's message.
        TestServer.waitUntil(() -> "SEEN".equals(relay.messages("7001").get(0).get("status").getAsString()));
        // The receipt changes the status of the passenger's own message, matched by id, instead of
        // adding another message.
        assertEquals(asked.get("id"), relay.messages("7001").get(0).get("id"));

        EditText input = chat.findViewById(R.id.etChatInput);
        input.setText("Coming in 2 minutes");
        chat.findViewById(R.id.imgSendMessage).performClick();
        // Two messages: the passenger's question and this reply.
        TestServer.waitUntil(() -> relay.messages("7001").size() == 2);
        JsonObject reply = relay.messages("7001").get(1);
        assertEquals("driver", reply.get("user_type").getAsString());
        assertEquals("Ram", reply.get("username").getAsString());
        TestServer.waitUntil(() -> shows(messages, "Coming in 2 minutes"));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // A quick-reply tag is sent as it reads.
        TestServer.tap(((androidx.recyclerview.widget.RecyclerView) tags).getChildAt(0).findViewById(R.id.tag_lay));
        // The tag is sent as a third message with its text unchanged.
        TestServer.waitUntil(() -> relay.messages("7001").size() == 3);
        assertEquals("I am on my way", relay.messages("7001").get(2).get("message").getAsString());
    }

    @Test
    public void heldMicRecordsAClipThatIsUploadedAndSentAsAVoiceMessage() throws Exception {
        // Recording is switched on through this session flag.
        SessionCache.putString("chat_record_audio", "true", app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        View mic = chat.findViewById(R.id.record_button);
        // Pressing starts the recording. Events at 0 and 2000 ms, with the looper advanced 2
        // seconds between them, make a two-second hold.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // What the microphone would have written (Robolectric's MediaRecorder writes nothing).
        Files.write(new File(chat.getFilesDir(), "soundclip.m4a").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Advances the main looper's clock by two seconds so that any delayed work posted by the
        // press can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        TestServer.waitUntil(() -> relay.messages("7001").size() == 1);
        JsonObject voice = relay.messages("7001").get(0);
        assertEquals("VOICE", voice.get("message_type").getAsString());
        // The uploaded clip's URL, ending in the upload path the server returns, is sent as the
        // message body.
        assertTrue(voice.get("message").getAsString().endsWith("/images/upload/1.jpg"));
    }

    /** The clip is kept in the app's own storage, so the microphone permission alone lets the held mic record. */
    @Test
    public void heldMicRecordsWithTheMicrophonePermissionAlone() throws Exception {
        SessionCache.putString("chat_record_audio", "true", app);
        // Only RECORD_AUDIO is granted; no storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        chat.findViewById(R.id.record_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The "Recording now" toast shows that recording began without the storage permissions.
        assertEquals("Recording now", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejoiningTheRoomReplaysTheHistory() throws Exception {
        // The message is on the relay before the chat opens, so the driver can get it only as
        // history replayed on joining.
        relay.passengerSays("7001", "Hello driver");
        openChat(7001);
        runStartedChatService();
        TestServer.waitUntil(() -> {
            List<ChatUserMessageV2> v2 = WebSocketService.v2Messages.getValue();
            return v2 != null && v2.size() == 1 && "Hello driver".equals(v2.get(0).getMessage());
        });
        // The replayed message keeps its sender type.
        assertEquals("passenger", WebSocketService.v2Messages.getValue().get(0).getUserType());
    }

    /** A message from this date a year ago is shown with its date, not as one of today's. */
    @Test
    public void messageFromThisDateLastYearShowsItsDate() throws Exception {
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        // The relay's message is stamped exactly one calendar year earlier.
        relay.passengerSays("7001", "Hello driver").addProperty("date_time", lastYear.getTimeInMillis());
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        View messages = chat.findViewById(R.id.recycleViewMessages);
        TestServer.waitUntil(() -> shows(messages, "Hello driver"));
        // An older message is shown with month, day and year, not with the time alone.
        assertTrue(shows(messages, android.text.format.DateFormat.format("MMMM dd yyyy, h:mm aa", lastYear).toString()));
        // Ends the chat as the trip screens do, which clears the published history for the tests after this one.
        chat.startChatService();
        // A second start command, start id 2, runs the intent that startChatService sent.
        Robolectric.buildService(WebSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
    }

    /** A chat server slow to answer does not hold up the app while the chat socket opens. */
    @Test
    public void slowChatServerDoesNotHoldUpTheApp() throws Exception {
        // The relay is stopped to free its port for a plain socket that accepts the connection but
        // never answers the handshake.
        relay.stop(1000);
        try (java.net.ServerSocket silent = new java.net.ServerSocket()) {
            // Address reuse lets the just-freed port be bound again at once.
            silent.setReuseAddress(true);
            silent.bind(new java.net.InetSocketAddress("localhost", java.net.URI.create(WebSocketService.chatSocketUrl).getPort()));
            // Takes the connection, answers nothing and hangs up after three seconds.
            new Thread(() -> {
                try (java.net.Socket s = silent.accept()) { Thread.sleep(3000); } catch (Exception ignored) { }
            }).start();
            openChat(7001);
            TestServer.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            // Starting the service must return within 2 seconds while the silent server holds the
            // connection for 3. So the connection is not waited for on the calling thread.
            long start = System.currentTimeMillis();
            Robolectric.buildService(WebSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(System.currentTimeMillis() - start < 2000);
            // Once the silent server hangs up, the socket is expected to end up closed.
            TestServer.waitUntil(() -> BaseActivity.chatSocket != null && BaseActivity.chatSocket.isClosed());
        }
    }

    @Test
    public void chatNotEnabledForTheTripStartsNoSocket() throws Exception {
        // For trip 7002 the chat settings do not enable chat. Once the loading dialog closes, no
        // WebSocketService start may be pending.
        openChat(7002);
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Passes when no service start is pending, or when the pending one is for another service.
        assertFalse(shadowOf(app).peekNextStartedService() != null
                && WebSocketService.class.getName().equals(shadowOf(app).peekNextStartedService().getComponent().getClassName()));
    }

    /** Taps the call button once the chat settings have loaded, which wires it (onChatEnabled). */
    private void tapCall(ChatActivity chat) throws Exception {
        // Waits for the tags, the same signal that the settings have loaded.
        TestServer.waitUntil(() -> shows(chat.findViewById(R.id.tags_rv), "I am on my way"));
        TestServer.tap(chat.findViewById(R.id.flt_call));
    }

    private CallTypeSheet openCallTypeSheet(ChatActivity chat) throws Exception {
        tapCall(chat);
        // Idles so that the sheet's fragment transaction commits before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof CallTypeSheet) return (CallTypeSheet) f;
        }
        throw new AssertionError("no call type sheet");
    }

    @Test
    public void callButtonOffersADataCallOrAPhoneCall() throws Exception {
        // Call type "2" makes the call button offer the choice sheet, and CALL_PHONE is granted so
        // the phone call can start.
        SessionCache.putString("driver_call_type", "2", app);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ChatActivity chat = openChat(7001);

        TestServer.tap(openCallTypeSheet(chat).getView().findViewById(R.id.card_normal_call));
        Intent phoneCall = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, phoneCall.getAction());
        // The phone call dials the number with the country code in parentheses in front.
        assertEquals("tel:(977)9800000001", phoneCall.getDataString());

        TestServer.tap(openCallTypeSheet(chat).getView().findViewById(R.id.card_free_call));
        Intent dataCall = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), dataCall.getComponent().getClassName());
        // The data call dials "p_" followed by the passenger id 77.
        assertEquals("p_77", dataCall.getStringExtra("callee_id_to_dial"));
    }

    @Test
    public void phoneCallWithoutThePermissionAsksForItAndPlacesNoCall() throws Exception {
        // No call type is set and CALL_PHONE is not granted, so tapping call must ask for the
        // permission.
        ChatActivity chat = openChat(7001);
        tapCall(chat);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is recorded as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and nothing is started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(chat).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void freeCallPromptRemembersTheChoiceAndDialsThePassenger() throws Exception {
        ChatActivity chat = openChat(7001);
        // The sheet is built with the number, the callee id and the passenger name.
        FreeCallSheet prompt = new FreeCallSheet("9800000001", "p_77", "Sita");
        prompt.show(chat.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.assertShown(prompt.getView().findViewById(R.id.card_normal_call));
        TestServer.tap(prompt.getView().findViewById(R.id.card_free_call));
        // Choosing the free call stores the don't-show-again flag as the string "true".
        assertEquals("true", SessionCache.getString("free_call_dont_show_again", app));
        Intent dataCall = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), dataCall.getComponent().getClassName());
        assertEquals("p_77", dataCall.getStringExtra("callee_id_to_dial"));
    }

    /** A call sheet made again by the system (as on turning the phone) still calls the passenger. */
    @Test
    public void callSheetsMadeAgainStillCallThePassenger() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        org.robolectric.android.controller.ActivityController<ChatActivity> chat = chatScreen(7001);
        // Each sheet is added under its own tag, so it can be found again after the activity is
        // recreated.
        new CallTypeSheet("9800000001", "77", "Sita").show(chat.get().getSupportFragmentManager(), "call");
        new FreeCallSheet("9800000001", "p_77", "Sita").show(chat.get().getSupportFragmentManager(), "free");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, and the restored sheets must still hold
        // their number and callee.
        chat.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears any intents started before the recreation, so that only the taps below are read.
        shadowOf(chat.get()).clearNextStartedActivities();
        TestServer.tap(chat.get().getSupportFragmentManager().findFragmentByTag("call").getView().findViewById(R.id.card_normal_call));
        // No country code here, as this sheet was given only the bare number.
        assertEquals("tel:9800000001", shadowOf(chat.get()).getNextStartedActivity().getDataString());
        TestServer.tap(chat.get().getSupportFragmentManager().findFragmentByTag("free").getView().findViewById(R.id.card_free_call));
        assertEquals("p_77", shadowOf(chat.get()).getNextStartedActivity().getStringExtra("callee_id_to_dial"));
    }

    @Test
    public void messageSentWithTheChatClosedIsReportedAndKept() throws Exception {
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        // Closes the socket before sending, so the send cannot go through.
        BaseActivity.chatSocket.closeBlocking();
        EditText input = chat.findViewById(R.id.etChatInput);
        input.setText("Coming in 2 minutes");
        TestServer.tap(chat.findViewById(R.id.imgSendMessage));
        assertEquals("Message not sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The unsent text stays in the input.
        assertEquals("Coming in 2 minutes", input.getText().toString());
        TestServer.waitUntil(() -> BaseActivity.chatSocket.isOpen()); // the send reconnects the socket
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = openChat(7001);
        runStartedChatService();
        // Tapping send with empty input shows "No Message", and the relay receives nothing.
        chat.findViewById(R.id.imgSendMessage).performClick();
        assertEquals("No Message", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(relay.messages("7001").isEmpty());
    }
}
