/*
 * Shows a list of Resources as cards, one per element, each card taking its text from the
 * element's name and its background from the element's color string. onCreateViewHolder inflates a
 * row and looks up its card and text views once, and onBindViewHolder fills them from the element
 * at that position.
 */
package com.prirarel.gunmod.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarel.gunmod.R;
import com.prirarel.gunmod.Utills.Resources;

import java.util.List;

//Resource adapter (Resource Array)
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ModelViewHolder> {

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it directly.
     */
    List<Resources> mModels;
    Context mContext;

    public ResourceAdapter(List<Resources> models, Context mContext) {
        this.mModels = models;
        this.mContext = mContext;

    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialogue_row_item, parent, false);
        return new ModelViewHolder(v);
    }

    /**
     * The name is rendered as HTML, so markup in it is formatted. The color string goes to
     * Color.parseColor, which throws IllegalArgumentException for a value it cannot parse, for
     * example a missing '#'.
     */
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        if (mModels.get(position).getName() != null) {
            // A null name hides the text view so a recycled card does not keep text from another
            // element.
            holder.mDescription.setText(Html.fromHtml(mModels.get(position).getName()));
            holder.mDescription.setVisibility(View.VISIBLE);
        } else {
            holder.mDescription.setVisibility(View.GONE);
        }
        //card background from the resource's color string
        holder.cv.setCardBackgroundColor(Color.parseColor(mModels.get(position).getColor()));

    }

    public int getItemCount() {
        return mModels.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView mDescription;

        ModelViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_resource);
            mDescription = itemView.findViewById(R.id.name);

        }
    }
}
