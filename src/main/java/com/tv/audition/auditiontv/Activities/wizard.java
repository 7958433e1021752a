package com.tv.audition.auditiontv.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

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
                startActivity(uas1);
            }
        });
    }
}
