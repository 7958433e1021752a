/*
 * Shows the wizard screen and, when Next is tapped, opens uas with the stored registration details
 * as intent extras. Which extras are sent depends on whether the user signed up manually or
 * through Facebook.
 */
package com.tv.audition.auditiontv.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.R;

public class wizard extends AppCompatActivity {

    public Button next;

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.wizard);

        next = (Button) findViewById(R.id.wizardNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uas1 = new Intent(wizard.this, uas.class);
                // the extras login passes when it resumes this user's registration at uas
                boolean manual = "true".equals(PrefSingleton.getInstance().readPreference("manual"));
                uas1.putExtra("manual", manual);
                if (manual) {
                    uas1.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                    uas1.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                    uas1.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                } else {
                    uas1.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                    // The Facebook branch sends the same stored name under "fbuname" instead of
                    // "name".
                    uas1.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                }
                // imei is sent in both branches.
                uas1.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                startActivity(uas1);
            }
        });
    }
}
