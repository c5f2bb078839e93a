/*
 * Checks that notice-board pushes, passed straight to the messaging service, post a system
 * notification whose tap intent carries the notice's address. Each test logs a driver in, builds
 * the service, sends it one or more pushes built as bundles, then reads the posted notification
 * back through Robolectric's notification manager shadow and the saved intent behind its content
 * PendingIntent. No server is started: the address is only compared, and the web view records it
 * as loaded.
 */
package com.melrara.driver.engage;

import app.analytics.AppConstants;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.config.firebase.DriverFCMService;
import com.melrara.driver.nepal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read a notice: a notice-board push becomes a notification whose tap opens the notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticePushTest {

    /** Two notice pushes before either is read: the notification's tap opens the later notice. */
    @Test
    public void secondNoticePushOpensTheSecondNotice() {
        Application app = RuntimeEnvironment.getApplication();
        EngageData.login(app);
        DriverFCMService service = Robolectric.buildService(DriverFCMService.class).create().get();
        // Two pushes with the same tag; they differ only in their title and in address number n.
        for (int n = 1; n <= 2; n++) {
            Bundle push = new Bundle();
            push.putString("title", "Notice " + n);
            push.putString("tag", "NOTICE_BOARD");
            push.putString("url", AppConstants.serverUrl + "news/" + n);
            service.onMessageReceived(new RemoteMessage(push));
        }
        // Looks up the notification by the tag "tag" and the service's notificationId. The
        // assertion below shows that the second post replaced the first under this pair.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("tag", DriverFCMService.notificationId);
        // The saved intent is the one the PendingIntent was built from, and its url extra is the
        // address the notice screen loads.
        assertEquals(AppConstants.serverUrl + "news/2", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void noticeBoardPushOpensTheNoticeWebView() {
        Application app = RuntimeEnvironment.getApplication();
        EngageData.login(app);
        Bundle push = new Bundle();
        push.putString("title", "Festival surge");
        push.putString("body", "Boosts are on during the festival week.");
        push.putString("tag", "NOTICE_BOARD");
        push.putString("url", AppConstants.serverUrl + "news/1");
        Robolectric.buildService(DriverFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one push was sent, so the first posted notification is that push's notification.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NoticeboardWebview.class.getName(), tap.getComponent().getClassName());

        // Building the screen from the tap's intent does what a tap would do; the web view then
        // loads the url extra.
        NoticeboardWebview notice = Robolectric.buildActivity(NoticeboardWebview.class, tap).setup().get();
        WebView page = notice.findViewById(R.id.newsfeed_webview);
        assertEquals(AppConstants.serverUrl + "news/1", shadowOf(page).getLastLoadedUrl());
    }
}
