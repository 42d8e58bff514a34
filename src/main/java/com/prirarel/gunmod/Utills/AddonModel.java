/*
 * Describes one add-on or map and is carried between screens as a Parcelable; every field is final
 * except a second icon that can be set later. writeToParcel and the Parcel constructor must list
 * the fields in the same order and with the same types, since a parcel holds values without names.
 * CREATOR rebuilds instances through that constructor.
 */
package com.prirarel.gunmod.Utills;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of addons/addonlist.json: an add-on (behaviour pack and resource packs) or a map.
 */
public class AddonModel implements Parcelable {

    private final String mAddonName;
    private final String mTypeOfAddon;
    private final int mAddonIcon;
    private final String mUrlBehavior;
    private final ArrayList<String> mUrlResources;
    private final String mDescription;
    private final ArrayList<Resources> mAddonResources;
    private final String mExtraGuide;
    /**
     * This is the only field the main constructor does not set: it stays 0 until
     * setmAddonOtherIcon is called, and it is parcelled last.
     */
    private int mAddonOtherIcon;

    public AddonModel(String name, String type, int icon, String urlBehavior, ArrayList<String> urlResources,
                      String description, ArrayList<Resources> resources, String extraGuide) {
        mAddonName = name;
        mTypeOfAddon = type;
        mAddonIcon = icon;
        mUrlBehavior = urlBehavior;
        mUrlResources = urlResources;
        mDescription = description;
        mAddonResources = resources;
        mExtraGuide = extraGuide;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, type, icon, behaviour URL, resource
     * URL list, description, resource list, guide, other icon. A new field must be added at the
     * same place in both methods.
     */
    protected AddonModel(Parcel in) {
        mAddonName = in.readString();
        mTypeOfAddon = in.readString();
        mAddonIcon = in.readInt();
        mUrlBehavior = in.readString();
        mUrlResources = in.createStringArrayList();
        mDescription = in.readString();
        // Resources.CREATOR rebuilds each element, matching writeTypedList below.
        mAddonResources = in.createTypedArrayList(Resources.CREATOR);
        mExtraGuide = in.readString();
        mAddonOtherIcon = in.readInt();
    }

    public static final Creator<AddonModel> CREATOR = new Creator<AddonModel>() {
        @Override
        public AddonModel createFromParcel(Parcel in) {
            return new AddonModel(in);
        }

        @Override
        public AddonModel[] newArray(int size) {
            return new AddonModel[size];
        }
    };

    public String getmAddonName() {
        return mAddonName;
    }

    public String getmTypeOfAddon() {
        return mTypeOfAddon;
    }

    public int getmAddonIcon() {
        return mAddonIcon;
    }

    public String getmUrlBehavior() {
        return mUrlBehavior;
    }

    public List<String> getmUrlResources() {
        return mUrlResources;
    }

    // The info page under assets/addons/
    public String getmDescription() {
        return mDescription;
    }

    public List<Resources> getmAddonResources() {
        return mAddonResources;
    }

    public String getmExtraGuide() {
        return mExtraGuide;
    }

    public int getmAddonOtherIcon() {
        return mAddonOtherIcon;
    }

    public void setmAddonOtherIcon(int addonOtherIcon) {
        mAddonOtherIcon = addonOtherIcon;
    }

    // The name the launch dialog shows after a map install
    public String getMapName() {
        // Returns the same value as getmAddonName, since both read mAddonName.
        return mAddonName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddonName);
        dest.writeString(mTypeOfAddon);
        dest.writeInt(mAddonIcon);
        dest.writeString(mUrlBehavior);
        // writeStringList and createStringArrayList are a matching pair, and a null list is
        // written and read back as null.
        dest.writeStringList(mUrlResources);
        dest.writeString(mDescription);
        dest.writeTypedList(mAddonResources);
        dest.writeString(mExtraGuide);
        dest.writeInt(mAddonOtherIcon);
    }
}
