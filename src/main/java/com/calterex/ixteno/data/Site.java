package com.calterex.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.ixteno.ConfigCloudApi;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable object to return details of sites.
 *
 */
public final class Site implements Parcelable {

    /** The name of the site. */
    public String name;

    /** The id of the site.*/
    public String siteId;

    /** The <code>SiteState</code> of the site. */
    public ConfigCloudApi.SiteState state;

    /**
     * A list of mesh's belonging to the site.
     * @see SiteInfoObject
     */
    public List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    /** The CREATOR object needed for the Parcable interface.*/
    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>() {
        public Site createFromParcel(Parcel in) {
            return new Site(in);
        }

        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    /**
     * Constructor for Parcel.
     * @param in the parcel in.
     */
    public Site(Parcel in) {
        // Make sure this is the same order as the reading.
        name = in.readString();
        siteId = in.readString();
        // The state travels as its enum ordinal, so reordering SiteState constants breaks any
        // parcel written earlier, and an unknown ordinal throws ArrayIndexOutOfBoundsException.
        state = ConfigCloudApi.SiteState.values()[in.readInt()];
        // The list elements are read back with SiteInfoObject's class loader; they have to be
        // types that writeList can write.
        meshes = in.readArrayList(SiteInfoObject.class.getClassLoader());
    }

    /**
     * Constructor for ConfigCloudApi.
     * @param name the name of the site.
     * @param siteId the siteId.
     * @param state the state of the site.
     * @param meshes the list of mesh's associated with this site.
     */
    public Site(String name, String siteId, ConfigCloudApi.SiteState state, List<SiteInfoObject> meshes) {
        this.name = name;
        this.siteId = siteId;
        this.state = state;
        // The given entries are copied into this object's own list; a null meshes argument throws
        // NullPointerException.
        this.meshes.addAll(meshes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Make sure this is the same order as the reading.
        dest.writeString(name);
        dest.writeString(siteId);
        // A null state throws NullPointerException here; the ordinal is mapped back in
        // Site(Parcel).
        dest.writeInt(state.ordinal());
        dest.writeList(meshes);
    }

}
