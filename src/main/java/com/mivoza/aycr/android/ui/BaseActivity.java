/*
 * Gives subclasses one helper that swaps the fragment in a container and can clear the back stack
 * first.
 */
package com.mivoza.aycr.android.ui;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base class for activities
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void replaceFragment(int container, Fragment fragment, boolean emptyBackStack) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (emptyBackStack) {
                // A null name with the inclusive flag pops every entry, so the new fragment
                // becomes the only one on the stack.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Each replacement is pushed under the fragment's class name, so Back returns to the
            // fragment that was shown before.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.replace(container, fragment);
            fragmentTransaction.commit();
            // Runs the commit at once instead of on a later main-loop pass, so the new fragment is
            // attached when this method returns.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            Log.e(BaseActivity.class.getName(), "ERROR: BaseActivity :: Could not replace null fragment.");
        }
    }
}
