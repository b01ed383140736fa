/*
 * Stand-in for the IronSource SDK's Placement: the placement a rewarded video was shown for (its
 * name is not kept).
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    public Placement(String placementName) {
    }
}
