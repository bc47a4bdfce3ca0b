package com.calterex.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.ixteno.ConfigCloudApi;

/**
 * Parcelable object to hold details regarding a tenant.
 *
 */
public final class Tenant implements Parcelable {

    /** The name of the tenant. */
    public String name;

    /** The Tenant Id for this Tenant. */
    public String tenantId;

    /** State of the tenant. */
    public ConfigCloudApi.TenantState state;

    /** CREATOR required by parcelable interface. */
    public static final Parcelable.Creator<Tenant> CREATOR = new Parcelable.Creator<Tenant>() {
        public Tenant createFromParcel(Parcel in) {
            return new Tenant(in);
        }

        public Tenant[] newArray(int size) {
            return new Tenant[size];
        }
    };

    /**
     * Constructor for ConfigCloudApi.
     * @param name the name of the tenant.
     * @param tenantId the id of the tenant.
     * @param state the state of the tenant.
     */
    public Tenant(String name, String tenantId, ConfigCloudApi.TenantState state) {
        this.name = name;
        this.tenantId = tenantId;
        this.state = state;
    }

    /**
     * Constructor for Parcable object.
     * @param in parcel with data for construction.
     */
    public Tenant(Parcel in) {
        // Make sure this is the same order as the reading.
        name = in.readString();
        tenantId = in.readString();
        // The state is stored as an ordinal, so the TenantState constant order must stay stable
        // across writer and reader; an out-of-range value throws.
        state = ConfigCloudApi.TenantState.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Make sure this is the same order as the reading.
        dest.writeString(name);
        dest.writeString(tenantId);
        // A null state makes this throw NullPointerException, so a Tenant can only be parcelled
        // once its state is set.
        dest.writeInt(state.ordinal());
    }

}
