package com.brivatro.maithili.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The list's divider, as recyclerview-v7 draws it.
 */
public class DividerItemDecoration2 extends DividerItemDecoration {
    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
