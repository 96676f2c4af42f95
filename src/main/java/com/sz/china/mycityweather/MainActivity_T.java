/*
 * Activity that only sets the activity_main_activity__t layout when created and has no other
 * behaviour.
 */
package com.sz.china.mycityweather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity_T extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity__t);
    }
}
