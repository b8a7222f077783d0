/*
 * Shows tourist points from the local database as markers on an embedded map, plus one marker at
 * the configured center point. onCreateView inflates the layout and takes the map from the
 * MapView; onActivityCreated initializes the maps library, attaches the info-window click handler,
 * sets isInitialized and then calls initMarkers. mapIcons links each tourist marker to its model,
 * so clicks and focusOnTourist can find the model behind a marker. dbHelper and configModel are
 * inherited, and the MapView receives the fragment's resume, pause, destroy and low-memory calls.
 */
package com.elvato.newbabylon.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.models.mainmodel.TouristInfoModel;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.utils.ImageUtils;
import com.elvato.newbabylon.utils.LocalizationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TouristMapFragment extends BaseFragment {

    private MapView mapView;
    private GoogleMap map;

    /**
     * Marker to model lookup; initMarkers clears it together with the map so no entry points at a
     * removed marker.
     */
    private HashMap<Marker, TouristInfoModel> mapIcons = new HashMap<Marker, TouristInfoModel>();
    /**
     * Set only after the click listener is attached; initMarkers and focusOnTourist do nothing but
     * show a toast while it is false.
     */
    boolean isInitialized;
    private View mainView;

    public TouristMapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = (MapView) mainView.findViewById(R.id.map_view);
        // The other lifecycle calls are forwarded to the map view below.
        mapView.onCreate(savedInstanceState);
        // May be null, so the UI settings are only touched when a map was returned.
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
        // If map is null, the listener call throws, the catch skips the flag, and isInitialized
        // stays false.
        try {
            MapsInitializer.initialize(this.getActivity());
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Only tourist markers are registered, so the configured center marker is not
                    // found here.
                    if (mapIcons.containsKey(marker)) {

                        // The activity, not the fragment, starts the page, so any result goes to
                        // the activity with request code 0.
                        getActivity().startActivityForResult(new Intent(getActivity(), ContentPageActivity.class).putExtra("content_page_model_id", mapIcons.get(marker).getId()).putExtra("mode", ContentPageActivity.MODE_TOURIST_INFO), 0);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when setup failed; initMarkers then only shows a toast.
        initMarkers();
    }

    /**
     * Rebuilds every marker from the database, so calling it again does not duplicate tourist
     * markers.
     */
    public void initMarkers() {
        try {
            if (isInitialized) {
                mapIcons.clear();
                map.clear();
                List<TouristInfoModel> tourists = dbHelper.getTouristDao().queryForAll();
                LocalizationUtils.filter(tourists);
                LatLng coordinate;
                MarkerOptions markerOptions = null;
                for (TouristInfoModel t : tourists) {
                    coordinate = new LatLng(t.getLatitude(), t.getLongitude());
                    markerOptions = new MarkerOptions().position(coordinate).title(t.getTitle());
                    // A model with no map icon or icon image uses the default icon file; either
                    // way a file that is missing or empty keeps the standard pin.
                    if (t.getMapIcon() != null && t.getMapIcon().getImage() != null) {
                        File image = ImageUtils.getImageFile(t.getMapIcon().getImage().getId());
                        addIconToMarkerOptions(markerOptions, image);
                    } else {
                        addIconToMarkerOptions(markerOptions, ImageUtils.getDefaultMapIcon());
                    }
                    Marker marker = map.addMarker(markerOptions);
                    mapIcons.put(marker, t);
                }
                // The center marker has no title and is not put in mapIcons, so it is never
                // matched by id.
                double latitude = configModel.getLatitude();
                double longitude = configModel.getLongitude();
                LatLng kdkpoint = new LatLng(latitude, longitude);
                MarkerOptions kdkMarker = new MarkerOptions().position(kdkpoint);
                map.addMarker(kdkMarker);
                // Changes only the zoom, to level 5 over 2000 ms, and keeps the current center.
                map.animateCamera(CameraUpdateFactory.zoomTo(5), 2000, null);
            } else {
                Toast.makeText(getActivity(), "Map is not initialized", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames a box of plus and minus the configured deltas around the center; for example center
     * 50, 10 with deltas 0.1 and 0.2 gives latitudes 49.9 to 50.1 and longitudes 9.8 to 10.2. Each
     * call adds another untracked center marker.
     */
    public void focusToDefaultNewBabylon() {

        try {
            double latitude = configModel.getLatitude();
            double longitude = configModel.getLongitude();
            double deltaLat = configModel.getDeltaLatitude();
            double delLongi = configModel.getDeltaLongitude();

            LatLng checkPoint = new LatLng(latitude, longitude);

            MarkerOptions kdkMarker = new MarkerOptions().position(checkPoint);

            map.addMarker(kdkMarker);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(new LatLng(latitude + deltaLat, longitude + delLongi));
            builder.include(new LatLng(latitude + deltaLat, longitude - delLongi));
            builder.include(new LatLng(latitude - deltaLat, longitude - delLongi));
            builder.include(new LatLng(latitude - deltaLat, longitude + delLongi));
            builder.include(checkPoint);

            LatLngBounds bounds = builder.build();
            int padding = 0;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            map.moveCamera(cu);

            map.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only warns; the camera has already moved whatever the network state.
        if (!Network.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the options unchanged when the file is null, absent or zero bytes, so the marker
     * keeps its standard pin.
     */
    private void addIconToMarkerOptions(MarkerOptions markerOptions, File imageFile) {
        if (imageFile == null || !imageFile.exists() || imageFile.length() <= 0) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // A file that does not decode as an image also keeps the default pin.
        if (icon == null) {
            return;
        }
        // The 36 by 41 dp size is converted to pixels and truncated to int.
        int pointTypePinDrawableWidth = (int) ImageUtils.dpToPx(getActivity(), 36);
        int pointTypePinDrawableHeight = (int) ImageUtils.dpToPx(getActivity(), 41);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, pointTypePinDrawableWidth, pointTypePinDrawableHeight, false)));
    }

    /**
     * Searches the markers linearly for the first model with this id, jumps there at zoom 15 and
     * opens its info window; an unknown id changes nothing. The network warning does not stop the
     * search.
     */
    public void focusOnTourist(int idOfTourist) {
        if (!Network.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
        if (isInitialized) {
            Iterator<Marker> iterator = mapIcons.keySet().iterator();
            while (iterator.hasNext()) {
                Marker m = iterator.next();
                if (mapIcons.get(m).getId() == idOfTourist) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 15));
                    map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                    m.showInfoWindow();
                    return;
                }
            }
        } else {
            Toast.makeText(getActivity(), "Map is not initialized", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment itself.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
