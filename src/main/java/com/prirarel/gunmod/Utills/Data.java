/*
 * One app entry carried between screens as a Parcelable, with five string fields written and read
 * in the order id, name, icon, category, desc.
 */
package com.prirarel.gunmod.Utills;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app of MyApps.json picked for the promoted row of the add-on list.
 */
public class Data implements Parcelable {

    private final String id;
    private final String name;
    private final String icon;
    private final String category;
    /**
     * desc has no getter, so it is only carried through parcels.
     */
    private final String desc;

    public Data(String id, String name, String icon, String category, String desc) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.category = category;
        this.desc = desc;
    }

    protected Data(Parcel in) {
        // Java evaluates arguments left to right, so the five reads fill id, name, icon, category
        // and desc in the order writeToParcel writes them. Reordering the constructor's parameters
        // would swap fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // The URL of the app's image
    public String getIcon() {
        return icon;
    }

    // The app's value in MyApps.json; "1" shows the row
    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeString(desc);
    }
}
