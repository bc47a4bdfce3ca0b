package com.calterex.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GatewayFileInfo is the collection of file information from a gateway device.
 * <p>
 * The details are self explanatory, the deletePolicy and MymeType are really for the logical device to use and
 * should be able to determine file association from these.
 * The size is the size in bytes of the file. This should be used to determine the total buffer size needed to gather the file.
 * @see android.os.Parcelable
 *
 */
public class GatewayFileInfo implements Parcelable {

    /**
     * Fields are public and mutable; the Parcel read and write methods rely on exactly these four
     * fields.
     */
    public String deletePolicy;
    public String mimeType;
    public int revision;
    public int size;

    /**
     * CREATOR required for Parcable object.
     */
    public static final Parcelable.Creator<GatewayFileInfo> CREATOR = new Parcelable.Creator<GatewayFileInfo>() {
        @Override
        public GatewayFileInfo createFromParcel(Parcel source) {
            return new GatewayFileInfo(source);
        }

        @Override
        public GatewayFileInfo[] newArray(int size) {
            return new GatewayFileInfo[size];
        }
    };

    /**
     * Constructs a GatewayFileInfo object.
     * @param deletePolicy the delete policy of the file.
     * @param mimeType the MIME type of the file.
     * @param revision the revision of the file.
     * @param size the size of the file in bytes.
     */
    public GatewayFileInfo(String deletePolicy, String mimeType, int revision, int size) {
        this.deletePolicy = deletePolicy;
        this.mimeType = mimeType;
        this.revision = revision;
        this.size = size;
    }

    /**
     * Fields are read as string, string, int, int; writeToParcel has to write them in that same
     * order, or the values shift into the wrong fields.
     */
    public GatewayFileInfo(Parcel in) {
        // Make sure this is the same order as the reading.
        deletePolicy = in.readString();
        mimeType = in.readString();
        revision = in.readInt();
        size = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * NB the order of the reading must be the same as the writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Make sure this is the same order as the reading.
        dest.writeString(deletePolicy);
        dest.writeString(mimeType);
        dest.writeInt(revision);
        dest.writeInt(size);
    }

}
