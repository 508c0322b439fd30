package com.mivoza.aycr.android.ui;

import android.os.Bundle;

import app.core.UiState;

import com.mivoza.aycr.android.R;

/**
 * This Activity hosts the {@link PdfViewerFragment} only, to display PDFs. <br/> If the back button
 * will be pressed it checks if any other fragments are still on the top. <br/> If
 * not this Activity will finish.
 */
public class PdfViewerActivity extends BaseActivity
{
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                UiState.getInstance().setActivity(this);
                setContentView(R.layout.activity_pdf_viewer);

                // Add the fragment
                replaceFragment(R.id.container, new PdfViewerFragment(), false);

        }

        @Override public void onBackPressed()
        {
                int numberOfFragmentsOnTop = getSupportFragmentManager().getBackStackEntryCount();
                // With one entry or none on the back stack, back closes the activity instead of
                // popping to an empty container.
                if (numberOfFragmentsOnTop <= 1) {
                        finish();
                }
                else {
                        super.onBackPressed();
                }
        }

        @Override
        public void onResume()
        {
                super.onResume();
        }
}
