/*
 * Shows the mods-and-addons screen by inflating its layout on creation; it keeps no fields and
 * sets no listeners in code.
 */
package com.prirarel.gunmod;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ModsAddonsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mods_addons);
    }

}
