/*
 * Replaces the content of MainActivity's container with a fresh PopularFragment. One shared
 * manager does this, and obtain rebinds it to the given activity on every call.
 */
package com.brivatro.maithili.navigation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brivatro.maithili.MainActivity;
import com.brivatro.maithili.R;
import com.brivatro.maithili.fragment.PopularFragment;

/**
 * Places MainActivity's fragments: one static instance, holding its fragment manager and activity.
 */
public class FragmentNavigationManager implements NavigationManager {
    private static FragmentNavigationManager sInstance;
    private FragmentManager mFragmentManager;
    private MainActivity mActivity;

    /**
     * Reuses the single instance but always overwrites its activity and fragment manager. Callers
     * must call obtain with the current activity before navigating, for example after the activity
     * is recreated.
     */
    public static FragmentNavigationManager obtain(MainActivity activity) {
        if (sInstance == null) {
            sInstance = new FragmentNavigationManager();
        }
        sInstance.mActivity = activity;
        sInstance.mFragmentManager = activity.getSupportFragmentManager();
        return sInstance;
    }

    /**
     * Shows a new PopularFragment in MainActivity's container.
     */
    @Override
    public void defaultFragment(int menu0, boolean addToBack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                .replace(R.id.container, new PopularFragment());
        // With addToBack the replacement is pushed onto the back stack, so Back returns to the
        // previous fragment. Without it, Back does not undo the replacement.
        if (addToBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
