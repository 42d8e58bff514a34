package com.prirarel.gunmod.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarel.gunmod.R;
import com.prirarel.gunmod.Utills.AddonModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-on list's adapter when it holds more than one type: the rows of RecyclerViewAdapter
 * under sticky headers, one for each type, titled with the type followed by the suffix.
 */
public class AddonHeaderAdapter extends RecyclerViewAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private final String mSuffix;
    private final List<String> mTypes = new ArrayList<>();

    public AddonHeaderAdapter(List<Object> items, Context context, String suffix) {
        super(context, items, null);
        mSuffix = suffix;
    }

    // The index of the row's type in order of first appearance; rows that are no add-on have none
    @Override
    public long getHeaderId(int position) {
        if (!(mAddonsList.get(position) instanceof AddonModel)) {
            return -1;
        }
        String type = ((AddonModel) mAddonsList.get(position)).getmTypeOfAddon();
        if (!mTypes.contains(type)) {
            mTypes.add(type);
        }
        return mTypes.indexOf(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        String type = ((AddonModel) mAddonsList.get(position)).getmTypeOfAddon();
        ((TextView) holder.itemView).setText(type.substring(0, 1).toUpperCase() + type.substring(1) + mSuffix);
    }
}
