package com.prirarel.gunmod.Utills.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose state its fragment saves and restores itself; a null state is ignored.
 */
public class SafeStateRecyclerView extends RecyclerView {

    public SafeStateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            super.onRestoreInstanceState(state);
        }
    }
}
