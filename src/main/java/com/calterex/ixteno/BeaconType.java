/*
 * Maps the numeric beacon type codes to enum constants and to display names. Any unknown code is
 * folded into RESERVED.
 */
package com.calterex.ixteno;

/**
 * A list of integers that represent the different beacon types for the Broadcast model, there are two defined Eddystone formats.
 *
 */
public enum BeaconType {
    CSR(0),
    I_BEACON(1),
    EDDY_STONE_URL(2),
    EDDY_STONE_UID(3),
    LTE(4),
    LUMICAST(5),
    RESERVED(6);

    /**
     * Holds the code given in each constant's declaration, from CSR at 0 to RESERVED at 6.
     */
    private int value;

    private BeaconType(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 5 map to their constants. 6 and every other value, including negative ones, give
     * RESERVED.
     */
    public static BeaconType fromValue(int value)
    {
        BeaconType TempEnum =RESERVED;
        switch(value)
        {
            case 0:TempEnum = CSR;
                break;
            case 1:TempEnum = I_BEACON;
                break;
            case 2:TempEnum = EDDY_STONE_URL;
                break;
            case 3:TempEnum = EDDY_STONE_UID;
                break;
            case 4:TempEnum = LTE;
                break;
            case 5:TempEnum = LUMICAST;
                break;
            default:TempEnum = RESERVED;
                break;
        }
        return  TempEnum;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reads only its argument, not this constant's value, so BeaconType.CSR.getString(2) returns
     * "EDDYSTONE URL". Any code outside 0 to 5 returns "RESERVED".
     */
    public String getString(int val)
    {
        String kindTemp="";
        switch (val)
        {
            case 0: kindTemp = "CSR";
                break;
            case 1: kindTemp = "iBEACON";
                break;
            case 2: kindTemp = "EDDYSTONE URL";
                break;
            case 3: kindTemp = "EDDYSTONE UID";
                break;
            case 4: kindTemp = "LTE";
                break;
            case 5: kindTemp = "LUMICAST";
                break;
            case 6: kindTemp = "RESERVED";
                break;
            default:
                kindTemp = "RESERVED";
                break;
        }

        return  kindTemp;
    }
}
