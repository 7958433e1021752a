package com.tv.audition.auditiontv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.tv.audition.auditiontv.Activities.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginShowsItsThreeSignInControls() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        login activity = Robolectric.buildActivity(login.class).setup().get();

        assertNotNull((LoginButton) activity.findViewById(R.id.login_button));
        assertNotNull((Button) activity.findViewById(R.id.btn_manual_signup));
        assertNotNull((TextView) activity.findViewById(R.id.btn_signup));
    }
}
