/*
 * Sets one shared click listener on each row view as it is attached to the RecyclerView, and turns
 * a tap into a call to OnItemClickListener with the row's adapter position. Use
 * addTo(recyclerView).setOnItemClickListener(listener); the setter returns this so the calls can
 * be chained.
 */
package com.prirarel.gunmod.Utills;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Passes a tap on a row of a RecyclerView to an OnItemClickListener with the row's adapter
 * position.
 */
public class RecyclerViewClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is set.
            if (mOnItemClickListener != null) {
                int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
                // NO_POSITION means the row no longer maps to adapter data, for example while it
                // is being removed, so the tap is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private RecyclerViewClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Row views already attached before this listener was added do not get the click
                // listener.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerViewClickSupport addTo(RecyclerView view) {
        return new RecyclerViewClickSupport(view);
    }

    public RecyclerViewClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
