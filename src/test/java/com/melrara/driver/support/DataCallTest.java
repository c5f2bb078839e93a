/*
 * Exercises SendBird data calls under Robolectric: a calls push, given either to DriverFCMService
 * or straight to SendBirdManager.handlePushMessage, sets CallService.currentCall and starts
 * IncomingCallActivity from the application. The accept and decline buttons start
 * VoiceCallActivity with extras telling it to accept or end that call, and the call screen's
 * status text follows the call's state. Outgoing calls are placed through CallService.dial and the
 * SendBirdActivity dial screen. setUp initialises SendBird and signs the driver in before each
 * test; CallService.currentCall is static, so every screen and test reads the same call object.
 */
package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.TestServer;
import com.melrara.driver.config.firebase.DriverFCMService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.sendbird.activity.IncomingCallActivity;
import com.melrara.driver.sendbird.activity.SendBirdActivity;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.StandInDirectCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import calls.SendBirdManager;

/** Data calls: an incoming call from a calls push (as DriverFCMService hands it on), accept, in-call, end; a call placed to the passenger. */
@RunWith(RobolectricTestRunner.class)
public class DataCallTest {
    /**
     * The application context: screens and services started outside an activity are read from its
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As MelraRaApplication and BaseActivity do at start and sign-in.
        SendBirdManager.initSendBird(app, "test-app");
        // Signs in the driver's user id with a push token; the dial-failure test logs out to show
        // dialing needs this sign-in.
        SendBirdManager.authenticateUser("d_1001", "fcm-token");
        TestServer.waitUntil(() -> true);
    }

    private static RemoteMessage callsPush(String callId) {
        // Builds a data-only push whose sendbird_call JSON gives the call id, caller id, nickname
        // and a video flag of false; callId is inserted without escaping, so it must not contain
        // quotes.
        return new RemoteMessage.Builder("driver@fcm")
                .addData("sendbird_call", "{\"call_id\":\"" + callId + "\",\"caller_id\":\"p_77\",\"caller_nickname\":\"Asha\",\"is_video_call\":false}")
                .build();
    }

    @Test
    public void incomingCallPushRingsAcceptConnectsAndEndShowsResult() throws Exception {
        // The push as Firebase hands it to the app's messaging service.
        Robolectric.buildService(DriverFCMService.class).create().get().onMessageReceived(callsPush("call-1"));
        // The push is handled asynchronously; the wait ends once the current call is the one this
        // push named.
        TestServer.waitUntil(() -> CallService.currentCall != null && CallService.currentCall.getCallId().equals("call-1"));

        // The ringing screen is started from the application context, so its intent is taken from
        // the app's shadow.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), ring.getComponent().getClassName());
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get();
        // The prompt shows the caller's nickname from the push, not the caller id.
        assertEquals("Asha", ((TextView) incoming.findViewById(R.id.text_view_user_id)).getText().toString());

        incoming.findViewById(R.id.btn_accept).performClick();
        Intent accept = shadowOf(incoming).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), accept.getComponent().getClassName());
        // do_accept makes VoiceCallActivity answer the call given by call_id.
        assertTrue(accept.getBooleanExtra("do_accept", false));
        assertEquals("call-1", accept.getStringExtra("call_id"));

        VoiceCallActivity inCall = Robolectric.buildActivity(VoiceCallActivity.class, accept).setup().get();
        TextView status = inCall.findViewById(R.id.text_view_call_status);
        // Connecting is asynchronous; the status switches to the connected text once the call is
        // answered.
        TestServer.waitUntil(() -> status.getText().toString().equals(inCall.getString(R.string.voice_call_connected_support)));
        DirectCall call = CallService.currentCall;
        // For an incoming call, the remote user is the caller named in the push.
        assertEquals("p_77", call.getRemoteUser().getUserId());

        inCall.findViewById(R.id.button_call_end).performClick();
        // Ending updates the status to the completed end result.
        TestServer.waitUntil(() -> status.getText().toString().equals(inCall.getString(R.string.calls_end_result_completed)));
        assertEquals(DirectCallEndResult.COMPLETED, call.getEndResult());
        // Ending also broadcasts CallService.ACTION_CALL_END from the application.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> CallService.ACTION_CALL_END.equals(i.getAction())));
    }

    @Test
    public void declineFromIncomingPromptEndsTheCallAsDeclined() throws Exception {
        // The push goes straight to SendBirdManager, skipping the messaging service.
        SendBirdManager.handlePushMessage(callsPush("call-2"));
        TestServer.waitUntil(() -> CallService.currentCall != null && CallService.currentCall.getCallId().equals("call-2"));
        DirectCall call = CallService.currentCall;
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        incoming.findViewById(R.id.btn_decline).performClick();
        Intent decline = shadowOf(incoming).getNextStartedActivity();
        // Decline also starts the call screen, with do_end set; building it is what ends the call.
        assertTrue(decline.getBooleanExtra("do_end", false));
        Robolectric.buildActivity(VoiceCallActivity.class, decline).setup();
        TestServer.waitUntil(call::isEnded);
        // A call ended from the prompt ends as declined, not completed.
        assertEquals(DirectCallEndResult.DECLINED, call.getEndResult());
    }

    @Test
    public void incomingVideoCallRingsAndAcceptConnectsIt() throws Exception {
        // Same push as callsPush, but with the video flag set.
        SendBirdManager.handlePushMessage(new RemoteMessage.Builder("driver@fcm")
                .addData("sendbird_call", "{\"call_id\":\"call-3\",\"caller_id\":\"p_77\",\"caller_nickname\":\"Asha\",\"is_video_call\":true}")
                .build());
        TestServer.waitUntil(() -> CallService.currentCall != null && CallService.currentCall.getCallId().equals("call-3"));
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        incoming.findViewById(R.id.btn_accept).performClick();
        Intent accept = shadowOf(incoming).getNextStartedActivity();
        // Video calls use the same call screen, told apart by the is_video_call extra.
        assertEquals(VoiceCallActivity.class.getName(), accept.getComponent().getClassName());
        assertTrue(accept.getBooleanExtra("is_video_call", false));
        VoiceCallActivity inCall = Robolectric.buildActivity(VoiceCallActivity.class, accept).setup().get();
        TextView status = inCall.findViewById(R.id.text_view_call_status);
        TestServer.waitUntil(() -> status.getText().toString().equals(inCall.getString(R.string.voice_call_connected_support)));
    }

    /** The call screen made again during a call (as on turning the phone) places no second call and still ends the first. */
    @Test
    public void callScreenMadeAgainKeepsTheCallItPlaced() throws Exception {
        // Dialing starts the call screen from the application context.
        CallService.dial(app, "p_77", false);
        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestServer.waitUntil(() -> CallService.currentCall != null);
        DirectCall call = CallService.currentCall;

        // recreate destroys and rebuilds the activity, as a rotation does; the rebuilt screen must
        // reuse the same call object rather than place another.
        screen.recreate();
        TestServer.waitUntil(() -> true);
        assertSame(call, CallService.currentCall);
        // After recreate, get() returns the rebuilt activity, whose end button must still end the
        // first call.
        screen.get().findViewById(R.id.button_call_end).performClick();
        TestServer.waitUntil(call::isEnded);
    }

    @Test
    public void testCallScreenDialsTheTypedIdAndTheCalleeAnswers() throws Exception {
        SendBirdActivity test = Robolectric.buildActivity(SendBirdActivity.class).setup().get();
        ((EditText) test.findViewById(R.id.simpleEditText)).setText("p_77");
        // Tapping the call card both opens the call screen and starts CallService, each checked
        // below.
        TestServer.tap(test.findViewById(R.id.card_call));
        Intent dial = shadowOf(test).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), dial.getComponent().getClassName());
        // callee_id_to_dial carries the typed id to the call screen.
        assertEquals("p_77", dial.getStringExtra("callee_id_to_dial"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run services: start it as the system would; it runs in the foreground.
        CallService service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1).get();
        // A foreground notification shown and not stopped confirms the service runs in the
        // foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());

        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, dial).setup().get();
        TextView status = screen.findViewById(R.id.text_view_call_status);
        TestServer.waitUntil(() -> CallService.currentCall != null);
        // The callee is the typed id, and the status stays at calling until the remote side
        // accepts.
        assertEquals("p_77", CallService.currentCall.getCallee().getUserId());
        assertEquals(screen.getString(R.string.voice_call_calling_support), status.getText().toString());
        ((StandInDirectCall) CallService.currentCall).remoteAccepted();
        TestServer.waitUntil(() -> status.getText().toString().equals(screen.getString(R.string.voice_call_connected_support)));
    }

    @Test
    public void dialWithoutSignInShowsDialFailed() throws Exception {
        // Signing out first means the dial below has no signed-in user.
        SendBirdManager.logout(app);
        TestServer.waitUntil(() -> true);
        // A CallInfo set to dial is built by hand and passed through createIntent, the same way
        // the screen is started elsewhere.
        CallService.CallInfo info = new CallService.CallInfo();
        info.doDial = true;
        info.calleeIdToDial = "p_77";
        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, VoiceCallActivity.createIntent(app, info, false)).setup().get();
        TextView status = screen.findViewById(R.id.text_view_call_status);
        // Without a signed-in user the dial fails, and the status shows the dial-failed end
        // result.
        TestServer.waitUntil(() -> status.getText().toString().equals(screen.getString(R.string.calls_end_result_dial_failed)));
    }
}
