/*
 * A resource pack's name and colour, carried between screens as a Parcelable, for example inside
 * AddonModel's resource list.
 */
package com.prirarel.gunmod.Utills;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource pack's name and the colour its row is shown on.
 */
public class Resources implements Parcelable {

    private final String name;
    private final String color;

    public Resources(String name, String color) {
        this.name = name;
        this.color = color;
    }

    protected Resources(Parcel in) {
        // Arguments are evaluated left to right, so the first string read is the name and the
        // second is the colour, matching writeToParcel. Swapping the writes would swap the two
        // fields.
        this(in.readString(), in.readString());
    }

    public static final Creator<Resources> CREATOR = new Creator<Resources>() {
        @Override
        public Resources createFromParcel(Parcel in) {
            return new Resources(in);
        }

        @Override
        public Resources[] newArray(int size) {
            return new Resources[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(color);
    }
}
