/*
 * Shows a mixed list of addon entries and ad entries in a RecyclerView, picking a row layout by
 * the runtime class of each list element. getItemViewType maps AddonModel to the addon layout and
 * every other element to the ad layout, and onBindViewHolder casts by the same test, so the list
 * must hold only AddonModel and Data objects. Ad rows load two images with Picasso: a small icon
 * whose URL getSmallIconUrl derives from the full icon URL, and the full icon as a preview. The
 * Install button of an ad row reports its adapter position to the OnAdClickListner given to the
 * constructor.
 */
package com.prirarel.gunmod.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarel.gunmod.R;
import com.prirarel.gunmod.Utills.AddonModel;
import com.prirarel.gunmod.Utills.Data;
import com.squareup.picasso.Picasso;

import java.util.List;

//Adapter for Addon List Recycler View
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three methods must agree on them.
     */
    private static final int ADDON_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    /**
     * The list is kept by reference, so changes the caller makes to it show here once the adapter
     * is notified; positions in click callbacks index into this same list.
     */
    final List<Object> mAddonsList;
    private final Context mContext;
    private OnAdClickListner mListener;


    public RecyclerViewAdapter(final Context context, final List<Object> aAddonsList, OnAdClickListner listener) {
        mContext = context;
        mAddonsList = aAddonsList;
        mListener = listener;

    }

    @Override
    public int getItemCount() {
        return mAddonsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an AddonModel is treated as an ad, and onBindViewHolder then casts
        // it to Data, so an element of another class would throw ClassCastException there.
        if (mAddonsList.get(position) instanceof AddonModel) {
            return ADDON_ITEM_VIEW_TYPE;
        } else {
            return AD_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case ADDON_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_level_select_2, viewGroup, false);
                return new AddonModelViewHolder(view);
            case AD_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_item, viewGroup, false);
                return new AdViewHolder(view);
            // Unreachable with the two codes above, but it falls back to an addon row so the
            // method always returns a holder.
            default:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_level_select_2, viewGroup, false);
                return new AddonModelViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ADDON_ITEM_VIEW_TYPE:
                AddonModelViewHolder holder = (AddonModelViewHolder) genericHolder;
                AddonModel myModel = (AddonModel) mAddonsList.get(position);

                // A null name hides the title view rather than leaving text from a recycled row
                // visible; the same show-or-hide pattern is used for the icon below.
                if (myModel.getmAddonName() != null) {
                    holder.mAddonName.setText(myModel.getmAddonName());
                    holder.mAddonName.setVisibility(View.VISIBLE);
                } else {
                    holder.mAddonName.setVisibility(View.GONE);
                }
                // The icon is a drawable resource id, and 0 means none; the fragment's parser gets
                // it from getIdentifier, which returns 0 for a name it cannot find.
                if (myModel.getmAddonIcon() != 0) {

                    holder.mIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load(myModel.getmAddonIcon()).fit().into(holder.mIcon);

                } else {
                    holder.mIcon.setVisibility(View.GONE);
                }

                break;
            case AD_VIEW_TYPE:
                //ad holders
                AdViewHolder adHolder = (AdViewHolder) genericHolder;
                // Binding relies on getItemViewType having picked the ad layout, so the holder is
                // an AdViewHolder and the element is a Data.
                Data myAdModel = (Data) mAddonsList.get(position);
                if (myAdModel.getName() != null) {
                    adHolder.mAddonName.setText(myAdModel.getName());
                    adHolder.mAddonName.setVisibility(View.VISIBLE);
                } else {
                    adHolder.mAddonName.setVisibility(View.GONE);
                }

                // The small icon URL is derived from the same full icon URL that fills the preview
                // image on the next line.
                Picasso.get().load(getSmallIconUrl(myAdModel.getIcon())).fit().into(adHolder.mIcon);

                Picasso.get().load(myAdModel.getIcon()).fit().into(adHolder.mImageAdPreview);

                break;

        }
    }

    /**
     * Drops the last four characters, such as ".png", and appends "_s.png"; for example
     * "img/gun.png" becomes "img/gun_s.png". A string shorter than four characters makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public String getSmallIconUrl(String aFullIcon) {

        return aFullIcon.substring(0, aFullIcon.length() - 4) + "_s.png";
    }

    /**
     * Not static because the Install click handler reads the adapter's mListener.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        TextView mAddonName;
        ImageView mIcon;
        private final ImageView mImageAdPreview;
        private final TextView mAdDesc;
        private final TextView btnInstall;

        //Ad viewholder
        AdViewHolder(View v) {
            super(v);
            mAddonName = v.findViewById(R.id.txt_title);
            mIcon = v.findViewById(R.id.img_ad_icon);
            mImageAdPreview = v.findViewById(R.id.img_title);
            mAdDesc = v.findViewById(R.id.txt_ad_descripotion);
            btnInstall = v.findViewById(R.id.btn_ad_install);
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition gives the row's current index into mAddonsList, or
                        // RecyclerView.NO_POSITION when the row is no longer bound to an item.
                        mListener.onAdInstallClicked(v, getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Holds the title and icon views of an addon row; the ids are looked up once per inflated view
     * and reused as the row is recycled.
     */
    public static class AddonModelViewHolder extends RecyclerView.ViewHolder {

        TextView mAddonName;
        ImageView mIcon;

        //ViewHolder
        AddonModelViewHolder(View v) {
            super(v);
            mAddonName = v.findViewById(R.id.txt_title);
            mIcon = v.findViewById(R.id.img_title);

        }
    }

    /**
     * Called with the clicked button and the ad's position in the adapter list; the fragment uses
     * the position to read the Data element.
     */
    public interface OnAdClickListner {
        void onAdInstallClicked(View v, int position);
    }
}
