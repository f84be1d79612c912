package com.brivatro.maithili.navigation;

import android.support.v4.app.FragmentManager;

import com.brivatro.maithili.MainActivity;

/**
 * Only declares a static instance slot, a fragment manager and the owning activity.
 */
public class FragmentNavigationManager {
    private static FragmentNavigationManager sInstance;
    private FragmentManager mFragmentManager;
    private MainActivity mActivity;

}
