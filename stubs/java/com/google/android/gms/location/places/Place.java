/*
 * Stand-in for the old Places API's Place (com.google.android.gms.location.places, removed from
 * Play services and not served): a place the user picked, with its address and coordinates.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getAddress();

    LatLng getLatLng();
}
