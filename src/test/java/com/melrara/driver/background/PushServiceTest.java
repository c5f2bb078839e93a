package com.melrara.driver.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.TestServer;
import com.melrara.driver.config.firebase.DriverFCMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Pushes: DriverFCMService from its manifest entry; the host hands it a RemoteMessage. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * True if any broadcast the application has recorded carries this action.
     */
    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** A push arrives: a notification is shown and the screens get GOT_FCM with its texts. */
    @Test
    public void pushShowsNotificationAndTellsTheScreens() {
        // Resolves MESSAGING_EVENT within the app's own package and takes the first match, which
        // shows the manifest routes pushes to DriverFCMService.
        assertEquals(DriverFCMService.class.getName(), app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);
        DriverFCMService service = Robolectric.buildService(DriverFCMService.class).create().get();
        // Title, body and data are data-message keys: the notification takes the title and body,
        // while GOT_FCM carries the body as message and the data as it came.
        service.onMessageReceived(new RemoteMessage.Builder("1001@fcm.googleapis.com").addData("title", "Office hours")
                .addData("body", "The office is closed on Friday").addData("data", "{}").build());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects the push to have posted a notification; an empty list throws here.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Office hours", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The office is closed on Friday", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent got = shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.melrara.driver.GOT_FCM".equals(i.getAction())).findFirst().get();
        assertEquals("The office is closed on Friday", got.getStringExtra("message"));
        assertEquals("{}", got.getStringExtra("data"));
    }
    /** A second push without a title: it alerts (not a silent channel) and carries no title of the first. */
    @Test
    public void laterPushWithoutATitleAlertsWithNoEarlierTitle() {
        DriverFCMService service = Robolectric.buildService(DriverFCMService.class).create().get();
        // Only the first message has a title key; the second sends only a body, and its
        // notification must not carry "Office hours" over.
        service.onMessageReceived(new RemoteMessage.Builder("1001@fcm.googleapis.com").addData("title", "Office hours").addData("body", "Closed on Friday").build());
        service.onMessageReceived(new RemoteMessage.Builder("1001@fcm.googleapis.com").addData("body", "Open on Sunday").build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by tag "tag" and the service's static notificationId, so both pushes are
        // posted under one key and the second replaces the first.
        Notification shown = shadowOf(nm).getNotification("tag", DriverFCMService.notificationId);
        assertEquals("Open on Sunday", shown.extras.getString(Notification.EXTRA_TEXT));
        // When the message has no title, the notification's title comes out as an empty string
        // rather than null.
        assertEquals("", shown.extras.getString(Notification.EXTRA_TITLE));
        // The channel of the posted notification has high importance, so the untitled push still
        // alerts.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(shown.getChannelId()).getImportance());
    }
    /** The silent restart push ("911") shows nothing but still reaches the screens. */
    @Test
    public void silentPushShowsNoNotification() {
        DriverFCMService service = Robolectric.buildService(DriverFCMService.class).create().get();
        // Only a body is set; no notification may be posted, yet GOT_FCM is still broadcast.
        service.onMessageReceived(new RemoteMessage.Builder("1001@fcm.googleapis.com").addData("body", "911").build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(sent("com.melrara.driver.GOT_FCM"));
    }
    /** A new device token is kept under both keys its readers use. */
    @Test
    public void newTokenIsStored() {
        // The same token must read back under both keys.
        Robolectric.buildService(DriverFCMService.class).create().get().onNewToken("token-abc");
        assertEquals("token-abc", SessionCache.getString("fcm_token_id", app));
        assertEquals("token-abc", SessionCache.getString("FCM_TOKEN_ID", app));
    }
}
