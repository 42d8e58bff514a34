package com.prirarel.gunmod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prirarel.gunmod.Utills.AdmobListener;
import com.prirarel.gunmod.fragments.AddonFragment;

/**
 * The add-on list: shows AddonFragment with the app that the splash picked for promotion, and
 * opens the add-on page when the interstitial that a tap showed is closed.
 */
public class AddonInfoActivity extends AppCompatActivity {

    private AddonFragment mAddonFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon_info);

        if (savedInstanceState == null) {
            mAddonFragment = new AddonFragment();
            Bundle args = new Bundle();
            args.putParcelable("adData", getIntent().getParcelableExtra(getString(R.string.current_ad)));
            mAddonFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.addon_container, mAddonFragment).commit();
        } else {
            mAddonFragment = (AddonFragment) getSupportFragmentManager().findFragmentById(R.id.addon_container);
        }

        findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddonInfoActivity.this, InfoActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddonDetailsActivity sets its own listener, so this one is set again on every return
        AppApplication.manager.setAdlistener(new AdmobListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                mAddonFragment.onAdFinished();
            }
        });
    }
}
