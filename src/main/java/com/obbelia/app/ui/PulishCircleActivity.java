/*
 * Shows the activity_pulish_circle layout on creation and adds no behavior beyond BaseActivity.
 */
package com.obbelia.app.ui;

import android.os.Bundle;

import com.obbelia.app.R;

public class PulishCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulish_circle);
    }
}
