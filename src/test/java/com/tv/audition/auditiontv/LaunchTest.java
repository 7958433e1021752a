package com.tv.audition.auditiontv;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.tv.audition.auditiontv.Activities.login;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher opens login. Run alone, it prints what the first screen shows (README). */
public class LaunchTest extends AppTestCase {

    @Test
    public void launcherOpensLoginWithItsThreeSignInControls() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        login activity = Robolectric.buildActivity(login.class, launch).setup().get();

        assertNotNull((LoginButton) activity.findViewById(R.id.login_button));
        assertNotNull((Button) activity.findViewById(R.id.btn_manual_signup));
        assertNotNull((TextView) activity.findViewById(R.id.btn_signup));
        printVisibleTexts(activity.getWindow().getDecorView());
    }

    private static void printVisibleTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisibleTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
