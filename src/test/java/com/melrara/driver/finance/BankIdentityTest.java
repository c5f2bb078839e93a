package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.callback.IdentityResultCallback;
import app.config2.JustPayError;
import app.identity.IdentityManager;

/** Bank-account linking's identity step: its checks stay in force, and the missing SDK configuration ends in the code's own errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MelraRaApplication is out of the build on main for now (location.LatLng2)
public class BankIdentityTest {

    private final List<Integer> errors = new ArrayList<>();

    private final IdentityResultCallback callback = new IdentityResultCallback() {
        @Override
        public void onSuccess() {
            errors.add(0);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            errors.add(errorCode);
        }
    };

    @Test
    public void missingChallengeIsRejected() {
        new IdentityManager(RuntimeEnvironment.getApplication()).startIdentityFlow(null, callback);
        assertEquals(List.of(JustPayError.ERROR_INVALID_CHALLENGE.getCode()), errors);
    }

    @Test
    public void withoutTheSdkConfigurationThePackageCheckFails() {
        Context context = RuntimeEnvironment.getApplication();
        IdentityManager manager = new IdentityManager(context);
        assertFalse(manager.loadConfigFile());
        manager.startIdentityFlow("challenge-1", callback);
        assertEquals(List.of(JustPayError.ERROR_INVALID_PACKAGE.getCode()), errors);
    }
}
