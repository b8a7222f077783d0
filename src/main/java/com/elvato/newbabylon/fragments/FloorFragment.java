/*
 * Shows one floor's plan image with a tappable shape for each location on that floor, and turns a
 * tap into a content page or a chooser dialog. showFloor and showLocation both clear the
 * FloorView, decode the floor image, set the action bar title and add shapes that createShape
 * builds from each location's stored coordinate string; showLocation also highlights one
 * location's shapes. A call made before onActivityCreated only stores the id and a flag, and
 * onActivityCreated replays it. Each shape carries its location id, which the tap callback uses to
 * load the location for processClickOnLocation.
 */
package com.elvato.newbabylon.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.BaseActivity;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.models.BaseDBModel;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.mainmodel.FacilityModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;
import com.elvato.newbabylon.models.mainmodel.LocationMapShape;
import com.elvato.newbabylon.models.mainmodel.LocationModel;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.utils.ImageUtils;
import com.elvato.newbabylon.view.LocationFilterDialog;
import com.elvato.newbabylon.view.floormap.floor.FloorView;
import com.elvato.newbabylon.view.floormap.shapes.Circle;
import com.elvato.newbabylon.view.floormap.shapes.Polygon;
import com.elvato.newbabylon.view.floormap.shapes.Rectangle;
import com.elvato.newbabylon.view.floormap.shapes.Shape;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorFragment extends BaseFragment {

    /**
     * Sample size for decoding floor images: 2 keeps every second pixel in each direction, so a
     * 2000x1000 file decodes to 1000x500. createShape passes the same value to every shape
     * constructor.
     */
    public static final int SCALE_MODIFI = 2;
    /**
     * Largest heap the runtime will try to use, in kilobytes; an eighth of it is passed as the
     * LruCache size, so a 256 MB heap gives 262144 and 32768.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxMemory / 8;
    private FloorView floorView;
    private View mainView;
    /**
     * Last ids requested, kept so that onActivityCreated can replay a request that came before the
     * activity was created.
     */
    private int currentFloor;
    private int currentLocation;
    /**
     * Set when showFloor or showLocation runs before activityCreated is true; onActivityCreated
     * checks showLoc first, so a pending location wins over a pending floor.
     */
    private boolean showFloor;
    private boolean showLoc;
    private boolean activityCreated;
    /**
     * Floor id to decoded bitmap; showFloor and showLocation each assign a new cache before
     * looking up the floor.
     */
    private LruCache<Integer, Bitmap> floorImageCache;

    /**
     * A shape's action id is the location id set in createShape, so it is looked up directly; a
     * missing row or a query error leaves the tap without effect.
     */
    private FloorView.FloorViewCallback floorViewCallback = new FloorView.FloorViewCallback() {
        @Override
        public void onShapeClicked(Shape s) {
            LocationModel model = null;
            try {
                model = dbHelper.getLocationDao().queryForId(s.getActionId());
                if (model != null)
                    processClickOnLocation(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback for the dialog built in showChooseDilog; each choice opens ContentPageActivity with
     * the model id and a mode that tells whether the id is a facility or a program.
     */
    private LocationFilterDialog.FacilityClickListener filterClickListener =
            new LocationFilterDialog.FacilityClickListener() {
                @Override
                public void onFacilityclicked(FacilityModel facilitieModel) {
                    startActivityForResult(new Intent(getActivity(),
                            ContentPageActivity.class)
                            .putExtra("content_page_model_id", facilitieModel.getId())
                            .putExtra("mode", ContentPageActivity.MODE_FACILITY), 0);
                }

                @Override
                public void onProgramClicked(ProgramModel model) {
                    startActivityForResult(new Intent(getActivity(),
                            ContentPageActivity.class)
                            .putExtra("content_page_model_id", model.getId())
                            .putExtra("mode", ContentPageActivity.MODE_PROGRAM), 0);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.floor_map_fragment, container, false);
        floorView = (FloorView) mainView.findViewById(R.id.floor_view);
        floorView.setFloorViewCallback(floorViewCallback);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the replay, because showLocation and showFloor only load when this is
        // true and would otherwise just set their pending flags again.
        activityCreated = true;
        if (showLoc)
            showLocation(currentLocation);
        else if (showFloor)
            showFloor(currentFloor);
    }

    /**
     * Draws the floor with this id: its image and every shape of every location on it. An unknown
     * id leaves the view as it was; any error from the queries, the file or the decode is caught
     * and shown as the cannot_load_map toast.
     */
    public void showFloor(int id) {

        currentFloor = id;
        if (activityCreated) {
            try {
                FloorModel floor = dbHelper.getFloorDao().queryForId(id);
                if (floor != null) {
                    // Cleared only after the floor row is found, so an unknown id keeps the old
                    // map on screen.
                    floorView.clear();

                    floorImageCache = new LruCache<>(cacheSize);

                    Bitmap bitmap = floorImageCache.get(floor.getId());

                    if (bitmap == null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.inSampleSize = SCALE_MODIFI;

                        File image = ImageUtils.getImageFileForFloor(floor.getId());

                        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);

                        floorImageCache.put(floor.getId(), bitmap);
                    }

                    floorView.setBitmapImage(bitmap);

                    ((BaseActivity) getActivity()).setActionBarTitle(floor.getTitle());

                    // Two queries per location: the locations whose floor column holds the floor
                    // id, then the shapes whose location column holds each location's id. A
                    // location can have several shapes.
                    List<LocationModel> locationsOnfloor =
                            dbHelper.getLocationDao().queryBuilder().where()
                                    .eq("floor", floor.getId()).query();
                    for (LocationModel l : locationsOnfloor) {
                        int locationId = l.getId();
                        List<LocationMapShape> locShapes =
                                dbHelper.getLocationMapShapeDao().queryBuilder().where()
                                        .eq("location", locationId).query();
                        if (locShapes != null) {
                            for (LocationMapShape locShape : locShapes) {
                                floorView.addShape(createShape(locShape));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.cannot_load_map), Toast.LENGTH_SHORT).show();
            }
        } else {
            showFloor = true;
        }
    }

    /**
     * Works like showFloor but starts from a location: its floor comes from getFloor, every shape
     * on that floor is drawn, and shapes whose action id equals locId are highlighted. The view is
     * cleared before the lookup, so an unknown locId leaves the view empty; the null result then
     * fails inside the try and ends in the cannot_load_map toast.
     */
    public void showLocation(int locId) {

        currentLocation = locId;
        if (activityCreated) {
            floorView.clear();
            try {
                LocationModel currentLocation;

                // This local shadows the int field currentLocation; the field keeps the id for
                // replay.
                currentLocation = dbHelper.getLocationDao().queryForId(locId);


                FloorModel floor = currentLocation.getFloor();

                {
                    floorImageCache = new LruCache<>(cacheSize);

                    Bitmap bitmap = floorImageCache.get(floor.getId());

                    if (bitmap == null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.inSampleSize = SCALE_MODIFI;

                        File image = ImageUtils.getImageFileForFloor(floor.getId());

                        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);

                        floorImageCache.put(floor.getId(), bitmap);
                    }

                    floorView.setBitmapImage(bitmap);

                    ((BaseActivity) getActivity()).setActionBarTitle(floor.getTitle());


                    List<LocationModel> locationsOnfloor = dbHelper.getLocationDao().queryBuilder().where()
                            .eq("floor", floor.getId()).query();
                    for (LocationModel l : locationsOnfloor) {
                        int locationId = l.getId();
                        List<LocationMapShape> locShapes = dbHelper.getLocationMapShapeDao().queryBuilder().where()
                                .eq("location", locationId).query();
                        if (locShapes != null) {
                            for (LocationMapShape locShape : locShapes) {
                                Shape s = createShape(locShape);
                                if (s != null) {
                                    floorView.addShape(s);
                                    // The action id is the location id set by createShape, so
                                    // every shape of the requested location gets highlighted, not
                                    // just the first one.
                                    if (s.getActionId() == locId) {
                                        s.highlight(true);
                                    }
                                } else {
                                    // A null shape comes from an unknown type, an odd polygon
                                    // field count or a parse error; a toast is shown for each such
                                    // shape, and the rest are still drawn.
                                    Toast.makeText(getActivity(), getString(R.string.no_shape), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.cannot_load_map), Toast.LENGTH_SHORT).show();
            }
        } else {
            showLoc = true;
        }

    }

    /**
     * Builds a FloorView shape from a comma-separated coordinate string whose layout depends on
     * the type. A circle takes center x, center y and radius; a rectangle takes left-top x and y,
     * then right-bottom x and y; a polygon takes x,y pairs. Returns null for an unknown type, an
     * odd polygon field count or any exception, such as too few fields.
     */
    private Shape createShape(LocationMapShape locationMapShape) {
        Shape s = null;
        try {
            if (locationMapShape.getType() == LocationMapShape.CIRCLE) {
                String[] coords = locationMapShape.getCoordinates().split(",");
                Point center = new Point(Shape.extractInt(coords[0]), Shape.extractInt(coords[1]));
                s = new Circle(center, Shape.extractInt(coords[2]), getActivity(), SCALE_MODIFI);
            } else if (locationMapShape.getType() == LocationMapShape.RECTANGLE) {
                String[] coords = locationMapShape.getCoordinates().split(",");
                Point leftTop = new Point(Shape.extractInt(coords[0]), Shape.extractInt(coords[1]));
                Point rightBot = new Point(Shape.extractInt(coords[2]), Shape.extractInt(coords[3]));
                s = new Rectangle(leftTop, rightBot, getActivity(), SCALE_MODIFI);
            } else if (locationMapShape.getType() == LocationMapShape.POLYGON) {
                String[] coords = locationMapShape.getCoordinates().split(",");
                // Pairs need an even count: "0,0,10,0,10,10" has six fields and gives three
                // points, while "0,0,10" has three and leaves s null.
                if (coords.length % 2 == 0) {
                    ArrayList<Point> points = new ArrayList<>();
                    for (int i = 0; i < coords.length; i += 2) {
                        String first = coords[i];
                        String second = coords[i + 1];
                        points.add(new Point(Shape.extractInt(first), Shape.extractInt(second)));
                    }
                    s = new Polygon(points, getActivity(), SCALE_MODIFI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The owning location's id links the shape back to its location, both in onShapeClicked
        // and in the highlight test in showLocation.
        if (s != null)
            s.setActionId(locationMapShape.getLocation());
        return s;
    }

    public void highlightShape(int id) {
        floorView.highLight(id);
    }

    @Override
    public void onDestroy() {
        // floorView is null if onCreateView never ran.
        if (floorView != null)
            floorView.clear();
        super.onDestroy();

    }

    private void showChooseDilog(List<BaseDBModel> list) {
        LocationFilterDialog dialog = new LocationFilterDialog();
        dialog.setCallback(filterClickListener);
        dialog.setmData(list);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Decides what a tap on a location opens. If the location has both facilities and programs,
     * one dialog lists the facilities and then the programs. If it has one kind and exactly one
     * item, that item's content page opens directly; several items of one kind open the dialog. A
     * location with neither opens nothing, and a query error also does nothing.
     */
    private void processClickOnLocation(LocationModel location) {
        try {
            List<FacilityModel> facilities = dbHelper.getFacilitiesDao().queryBuilder()
                    .where().eq("location", location.getId()).query();

            // Facilities use their own Comparable order; programs are ordered by title.
            Collections.sort(facilities);

            List<ProgramModel> programs =
                    dbHelper.getProgramDao().queryBuilder()
                            .where().eq("location", location.getId()).query();
            Collections.sort(programs, new BaseLocalizableModel.ByTitleComparator());

            List<BaseDBModel> dialogList = new ArrayList<>();

            if (facilities.size() > 0 && programs.size() > 0) {
                dialogList.addAll(facilities);
                dialogList.addAll(programs);
                showChooseDilog(dialogList);
            } else if (facilities.size() > 0 && programs.size() == 0) {
                if (facilities.size() == 1) {
                    startActivityForResult(new Intent(getActivity(),
                            ContentPageActivity.class)
                            .putExtra("content_page_model_id", facilities.get(0).getId())
                            .putExtra("mode", ContentPageActivity.MODE_FACILITY), 0);
                } else {
                    dialogList.addAll(facilities);
                    showChooseDilog(dialogList);
                }
            } else if (facilities.size() == 0 && programs.size() > 0) {
                if (programs.size() == 1) {
                    startActivityForResult(new Intent(getActivity(),
                            ContentPageActivity.class)
                            .putExtra("content_page_model_id", programs.get(0).getId())
                            .putExtra("mode", ContentPageActivity.MODE_PROGRAM), 0);

                } else {
                    dialogList.addAll(programs);
                    showChooseDilog(dialogList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fadeshapes() {
        floorView.fadeShapes();
    }
}
