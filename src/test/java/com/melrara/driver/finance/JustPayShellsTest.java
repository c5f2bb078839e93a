package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.activity.just_pay.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JustPay shells that nothing starts: each opens from its manifest entry and shows its layout.
 * JustPayPaymentActivity, which shows an amount, is in PaymentsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MelraRaApplication is out of the build on main for now (location.LatLng2)
public class JustPayShellsTest {

    @Test
    public void eachShellOpensFromItsManifestEntryWithItsLayout() throws Exception {
        Class<?>[] shells = {JustPayAddAccountActivity.class, JustPayAddAccountSucessActivity.class,
                JustPayAddAccountTimeOutActivity.class, JustPayHelpActivity.class, JustPayMakePaymentActivity.class,
                JustPayPayeeGridActivity.class, JustPayTCActivity.class,
                JustPayTransactionHistoryActivity.class, JustPayVerifyActivity.class};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> shell : shells) {
            assertNotNull(pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), shell), 0));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) shell).setup().get();
            assertEquals(shell.getSimpleName(), 1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
