package com.calterex.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * SiteInfo holds a mesh id and the UUIDs of the gateways relating to it.
 * @see android.os.Parcelable
 *
 */
public class SiteInfo implements Parcelable {

    /** the id of the mesh.*/
    public String meshId;

    /** a list of gateway Uuids. */
    public List<String> gatewayUuids = new ArrayList<String>();

    /** CREATOR needed for parcelable.*/
    public static final Parcelable.Creator<SiteInfo> CREATOR = new Parcelable.Creator<SiteInfo>() {
        public SiteInfo createFromParcel(Parcel in) {
            return new SiteInfo(in);
        }

        public SiteInfo[] newArray(int size) {
            return new SiteInfo[size];
        }
    };

    /**
     * Convenience constructor for the Parcel setup.
     * @param in the parcel data to construct the SiteInfo.
     */
    public SiteInfo(Parcel in) {
        this.meshId = in.readString();
        // readArrayList replaces the list set up by the field initializer; String's boot class
        // loader is enough because the entries are strings.
        this.gatewayUuids = in.readArrayList(String.class.getClassLoader());
    }

    /**
     * Constructor for the ConfigCloudApi.
     * @param meshId the id of the mesh.
     * @param gatewayUuids a list of gateway Uuids.
     * The gateways relating to a given meshId.
     */
    public SiteInfo (String meshId, List<String> gatewayUuids) {
        this.meshId = meshId;
        // The UUIDs are copied into a new list, so later changes to the caller's list do not show
        // here; a null list throws.
        this.gatewayUuids.addAll(gatewayUuids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meshId);
        // Written after meshId, matching the read order in SiteInfo(Parcel).
        dest.writeList(this.gatewayUuids);
    }
}
