/*
 * Names the four device power states; OFF is ordinal 0 and ON_FROM_STANDBY is 3.
 */
package com.calterex.ixteno;

/**
 * The power states of a device for the Power and Light models. The ordinal is the state byte sent
 * on the wire, so the order is fixed.
 */
public enum PowerState {
    OFF,
    ON,
    STANDBY,
    ON_FROM_STANDBY
}
