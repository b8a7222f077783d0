/*
 * Shows a map with one marker at the latitude and longitude taken from the hosting activity's
 * intent, zoomed to level 15. The MapView is created in onCreateView and gets the fragment's
 * lifecycle calls from the overrides below. onActivityCreated initializes the maps library, places
 * the marker and shows a toast if the network is down.
 */
package com.elvato.newbabylon.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvato.newbabylon.R;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.utils.ActivityUnits;

public class MapFragment extends BaseFragment {
    /**
     * Package-private; true only after MapsInitializer.initialize returns without throwing, and it
     * gates the marker setup.
     */
    boolean isInitialized;
    private MapView mapView;
    private View mainView;
    private GoogleMap map;

    public MapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = (MapView) mainView.findViewById(R.id.map_view);
        // MapView needs the lifecycle calls forwarded to it: onCreate here, the others below.
        mapView.onCreate(savedInstanceState);

        // getMap can return null, so the UI settings are applied only when a map exists; zoom
        // buttons and rotation gestures are turned off.
        map = mapView.getMap();
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            MapsInitializer.initialize(getActivity());
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isInitialized) {
                map.clear();
                // Missing extras default to 0.0, which puts the marker at latitude 0, longitude 0.
                LatLng coordinate = new LatLng(getActivity().getIntent()
                        .getDoubleExtra(ActivityUnits.LATITUDE, 0.0),
                        getActivity().getIntent().getDoubleExtra(ActivityUnits.LONGITUDE, 0.0));
                MarkerOptions markerOptions = new MarkerOptions().position(coordinate).title("");
                Marker marker = map.addMarker(markerOptions);
                // Jumps straight to zoom 15 on the marker, then animates a zoom to the same level
                // over 2000 ms.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
                map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                marker.showInfoWindow();
            } else {
                Toast.makeText(getActivity(), "Map is not initialized", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked separately from the map setup, so the warning shows whether or not the marker
        // was placed.
        if (!Network.isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Forwarded from onDestroyView rather than onDestroy because the MapView belongs to the
        // view hierarchy made in onCreateView.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
