/*
 * Splash activity: it registers itself with UiState, loads AppConfig, hides the action bar and
 * sets its layout. Each resume re-registers it and asks MagazineManager to refresh magazines.
 */
package com.mivoza.aycr.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.UiState;
import app.core.MagazineManager;
import app.support.AppConfig;

import com.mivoza.aycr.android.R;

public class SplashActivity extends AppCompatActivity
{
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                UiState.getInstance().setActivity(this);
                AppConfig.load();

                if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                }

                setContentView(R.layout.activity_splash);
        }

        @Override public void onPause()
        {
                super.onPause();
                // The manager's dialog builder is cleared while the splash is not in the
                // foreground.
                MagazineManager.getInstance().setDialogBuilder(null);
        }

        @Override public void onResume()
        {
                super.onResume();
                // Registered again on resume because other activities, such as PdfViewerActivity,
                // also set themselves in UiState.
                UiState.getInstance().setActivity(this);
                MagazineManager.getInstance().refreshMagazines();
        }

}
