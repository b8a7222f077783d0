/*
 * UI tests for the floor map: the floor and shapes shown, shapes following zoom, the building
 * filter dialog, location search and highlighting, taps on shapes opening content or a chooser,
 * starting the map from extras, and two direct checks on Polygon. tap() turns a fraction of the
 * displayed image into a finger tap on the PhotoView. blinking() and highlighter() read Shape's
 * private highlighter field by reflection, a non-null value meaning the shape blinks. Dialogs are
 * found by a fragment tag equal to their class name, and shape positions are checked in a bitmap
 * half the size of the floor image.
 */
package com.elvato.newbabylon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.fragments.FloorFragment;
import com.elvato.newbabylon.view.BuildingFilterDialog;
import com.elvato.newbabylon.view.LocationFilterDialog;
import com.elvato.newbabylon.view.floormap.shapes.Circle;
import com.elvato.newbabylon.view.floormap.shapes.Polygon;
import com.elvato.newbabylon.view.floormap.shapes.Rectangle;
import com.elvato.newbabylon.view.floormap.shapes.Shape;
import com.elvato.newbabylon.view.floormap.zoomview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloorMapTest extends AppTest {

    @Test
    public void homeMapShowsDefaultFloorWithShapesFollowingZoom() throws Exception {
        // The maps button opens the default floor.
        FloorMapActivity map = open(home(), R.id.home_maps);
        AppHost.settle(500);
        assertEquals("Begane grond", map.getSupportActionBar().getTitle());
        PhotoView photo = (PhotoView) map.findViewById(R.id.zoomable_image);
        // The bitmap is 400 pixels wide, the width assertPlaced divides by.
        assertEquals(400, photo.getDrawable().getIntrinsicWidth());
        ViewGroup layer = (ViewGroup) map.findViewById(R.id.shape_container);
        // This floor has three shapes, in this order.
        assertEquals(3, layer.getChildCount());
        assertTrue(layer.getChildAt(0) instanceof Rectangle && layer.getChildAt(1) instanceof Polygon
                && layer.getChildAt(2) instanceof Circle);
        // Zaal Amsterdam's rect starts at image pixel (40,40): (20,20) in the half-size bitmap.
        assertPlaced(layer.getChildAt(0), photo.getDisplayRect());
        // Zooms to 2.5 about (200,200) without animation; the shape must then move and grow with
        // the image.
        photo.setScale(2.5f, 200, 200, false);
        assertPlaced(layer.getChildAt(0), photo.getDisplayRect());
    }

    /**
     * perPixel is screen pixels per bitmap pixel. A display rect 800 wide at left 0 gives 2, so
     * the expected left margin is 0 + 20 × 2 = 40 and the width 160 × 2 = 320, each within one
     * pixel for rounding.
     */
    private static void assertPlaced(View shape, RectF shown) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) shape.getLayoutParams();
        float perPixel = shown.width() / 400;
        assertEquals(shown.left + 20 * perPixel, p.leftMargin, 1);
        assertEquals(shown.top + 20 * perPixel, p.topMargin, 1);
        assertEquals(160 * perPixel, p.width, 1);
    }

    @Test
    public void filterDialogChoosesFloor() throws Exception {
        FloorMapActivity map = open(home(), R.id.home_maps);
        // The floor filter menu item shows the building filter dialog.
        shadowOf(map).clickMenuItem(R.id.floor_filter_menu);
        AppHost.settle(200);
        Dialog dialog = dialog(map, BuildingFilterDialog.class);
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.build_list);
        // Group 0 is the main building; expanding it lists its floors before the next building's
        // title.
        list.expandGroup(0);
        AppHost.settle(200);
        assertEquals(Arrays.asList("Hoofdgebouw", "Begane grond", "Eerste verdieping", "Paviljoen"), texts(list));
        // Flat position 2 is the first building's second floor; choosing it must close the dialog
        // and load that floor, which has two shapes.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        AppHost.settle(300);
        assertFalse(dialog.isShowing());
        assertEquals("Eerste verdieping", map.getSupportActionBar().getTitle());
        assertEquals(2, ((ViewGroup) map.findViewById(R.id.shape_container)).getChildCount());
    }

    @Test
    public void searchShowsLocationHighlightedAndClearingFades() throws Exception {
        FloorMapActivity map = open(home(), R.id.home_maps);
        map.getSupportActionBar().getTabAt(FloorMapActivity.SEARCH_FRAGMENT).select();
        EditText field = (EditText) map.findViewById(R.id.search_field);
        // Typing runs the search, and the settle lets results appear before they are read.
        field.setText("rotterdam");
        AppHost.settle(300);
        ListView results = (ListView) map.findViewById(R.id.floor_result_list);
        // A result row shows the location's name and its building > floor path.
        assertEquals(Arrays.asList("Zaal Rotterdam", "Hoofdgebouw > Eerste verdieping"), texts(results));
        // Picking a result must switch the pager back to the map tab and to that location's floor.
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        AppHost.settle(300);
        assertEquals(FloorMapActivity.MAP_FRAGMENT, ((ViewPager) map.findViewById(R.id.floor_pager)).getCurrentItem());
        assertEquals("Eerste verdieping", map.getSupportActionBar().getTitle());
        assertNull(ShadowToast.getTextOfLatestToast());
        ViewGroup layer = (ViewGroup) map.findViewById(R.id.shape_container);
        Shape rotterdam = (Shape) layer.getChildAt(0), bar = (Shape) layer.getChildAt(1);
        // Rotterdam's shape carries action id 21 and is the only one blinking.
        assertEquals(21, rotterdam.getActionId());
        assertTrue(blinking(rotterdam) && !blinking(bar));

        // Clearing the field must stop the highlight at once; no settle runs before the check.
        field.setText("");
        assertFalse(blinking(rotterdam));
        // The fragment's highlight entry marks a location's shape by its location id.
        floorFragment(map).highlightShape(22);
        // Highlighting by location id 22 makes the second shape blink.
        assertTrue(blinking(bar));
    }

    @Test
    public void shapeTapOpensItsContentOrTheChooser() throws Exception {
        // Test-local data: Bar Boven moves to Zaal Amsterdam, where the account's programs are.
        serveSample("content.json", "\"locationId\": 22", "\"locationId\": 11");
        MainActivity home = home();
        // Logging in with an event code loads the account's programs. waitForUpdate waits for the
        // update, and the nextStarted() call clears what the login started, so later calls see
        // only what map taps start.
        EditText code = (EditText) open(home, R.id.home_my_event).findViewById(R.id.code);
        code.setText("EVENT2026");
        code.getRootView().findViewById(R.id.log_in).performClick();
        AppHost.settle(300);
        AppHost.waitForUpdate();
        nextStarted();
        FloorMapActivity map = open(home, R.id.home_maps);
        AppHost.settle(500);

        // A tap near the bottom-right corner hits no shape: nothing starts and no chooser appears.
        tap(map, 0.9f, 0.9f);
        assertNull(nextStarted());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(LocationFilterDialog.class.getName()));
        // Image pixels are turned into fractions of the 800 × 600 image; this point hits a
        // location with a single item, so its content page opens directly.
        tap(map, 200f / 800, 440f / 600);
        assertContent(nextStarted(), 1, 1004);
        // This location now holds Bar Boven and the account's programs, so several items bring up
        // the chooser instead of a page.
        tap(map, 200f / 800, 160f / 600);
        Dialog dialog = dialog(map, LocationFilterDialog.class);
        ListView list = (ListView) dialog.findViewById(R.id.fac_filter_list);
        // The list mixes section headers with items, so position 3 is the first program.
        assertEquals(Arrays.asList("Facilities", "Bar Boven", "Program", "Opening keynote", "Slotsessie"), texts(list));
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        assertFalse(dialog.isShowing());
        // Choosing the program must close the dialog and open its page in mode 1006.
        assertContent(nextStarted(), 1, 1006);
    }

    @Test
    public void contentPageFloorButtonOpensMapAtLocation() throws Exception {
        home();
        // Opens the content page directly with model id 1 in mode 1004.
        ContentPageActivity restaurant = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                ContentPageActivity.class).putExtra("content_page_model_id", 1).putExtra("mode", 1004));
        FloorMapActivity map = open(restaurant, R.id.address_or_floor);
        // The floor button must pass the page's location id 13 to the map.
        assertEquals(13, map.getIntent().getIntExtra(FloorMapActivity.LOCATION_ID_KEY, 0));
        assertEquals("Begane grond", map.getSupportActionBar().getTitle());
        ViewGroup layer = (ViewGroup) map.findViewById(R.id.shape_container);
        // The restaurant's shape is the third child, and only it blinks.
        assertTrue(blinking(layer.getChildAt(2)) && !blinking(layer.getChildAt(0)));
    }

    @Test
    public void startWithAFloorShowsThatFloor() throws Exception {
        home();
        FloorMapActivity map = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FloorMapActivity.class)
                .putExtra(FloorMapActivity.FLOOR_ID_KEY, 2).putExtra(FloorMapActivity.LOCATION_ID_KEY, -5));
        assertEquals("Eerste verdieping", map.getSupportActionBar().getTitle());
    }

    @Test
    public void chooserClosesWhenTheScreenIsRecreated() throws Exception {
        // Test-local data: Bar Boven moves to Restaurant De Kade, so that location has two facilities.
        serveSample("content.json", "\"locationId\": 22", "\"locationId\": 13");
        home().findViewById(R.id.home_maps).performClick();
        // A controller built from the intent the tap started allows recreate() later.
        ActivityController<FloorMapActivity> controller = Robolectric.buildActivity(FloorMapActivity.class, nextStarted()).setup();
        AppHost.settle(500);
        tap(controller.get(), 200f / 800, 440f / 600);
        assertTrue(dialog(controller.get(), LocationFilterDialog.class).isShowing());
        // After recreation the chooser's fragment must be gone, not restored.
        controller.recreate();
        AppHost.settle(200);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(LocationFilterDialog.class.getName()));
    }

    @Test
    public void highlightStoppedAtOnceStopsBlinking() throws Exception {
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(0, 100)));
        // The polygon is built directly, outside any map screen.
        Polygon polygon = new Polygon(points, RuntimeEnvironment.getApplication(), FloorFragment.SCALE_MODIFI);
        // highlight(true) sets the highlighter, which is read as a Thread just after.
        polygon.highlight(true);
        Thread blink = (Thread) highlighter(polygon);
        // The highlight is stopped before the test runs its blinking below.
        polygon.highlight(false);
        // The blinking runs once more as a thread does that starts only after the stop.
        Thread late = new Thread(blink);
        late.start();
        // join waits at most one second; a blinking loop that ignored the stop would keep the
        // thread alive past it.
        late.join(1000);
        assertFalse(late.isAlive());
    }

    @Test
    public void concavePolygonHitsAsTheTapUsesIt() throws Exception {
        // A U in floor-image pixels; shapes and taps work in half-size bitmap pixels.
        int[] u = {0, 0, 300, 0, 300, 300, 200, 300, 200, 100, 100, 100, 100, 300, 0, 300};
        ArrayList<Point> points = new ArrayList<>();
        // The array holds x,y pairs, so the index steps by two.
        for (int i = 0; i < u.length; i += 2) {
            points.add(new Point(u[i], u[i + 1]));
        }
        // The points are scaled by FloorFragment.SCALE_MODIFI; halved as the comment above says,
        // the U is 150 square with a notch from x 50 to 100 and y 50 to 150.
        Polygon polygon = new Polygon(points, RuntimeEnvironment.getApplication(), FloorFragment.SCALE_MODIFI);
        assertTrue(polygon.isPtInShape(new Point(25, 100)));
        assertTrue(polygon.isPtInShape(new Point(125, 140)));
        assertTrue(polygon.isPtInShape(new Point(25, 50)));
        // (75,100) lies inside the bounding box but in the notch, so the check must follow the
        // outline, not the box.
        assertFalse(polygon.isPtInShape(new Point(75, 100)));
        // (200,50) lies outside the whole shape.
        assertFalse(polygon.isPtInShape(new Point(200, 50)));
    }

    /** A single tap at a fraction of the shown floor image, as a finger would give it. */
    private static void tap(FloorMapActivity map, float fx, float fy) {
        PhotoView photo = (PhotoView) map.findViewById(R.id.zoomable_image);
        RectF shown = photo.getDisplayRect();
        // A fraction maps into the display rect: fx 0.25 of an 800-wide rect at left 0 gives x =
        // 200.
        float x = shown.left + fx * shown.width(), y = shown.top + fy * shown.height();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, a press short enough to be read as a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper 500 ms ahead lets any delayed tap handling finish before the
        // caller checks its effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void assertContent(Intent intent, int id, int mode) {
        assertEquals(ContentPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("content_page_model_id", 0));
        assertEquals(mode, intent.getIntExtra("mode", 0));
    }

    private static boolean blinking(View shape) throws Exception {
        return highlighter(shape) != null;
    }

    private static Object highlighter(View shape) throws Exception {
        // highlighter is private on Shape, so it is read by reflection, which ties these checks to
        // that field name.
        Field highlighter = Shape.class.getDeclaredField("highlighter");
        highlighter.setAccessible(true);
        return highlighter.get(shape);
    }

    private static Dialog dialog(FloorMapActivity map, Class<? extends DialogFragment> type) {
        // The dialog fragment is found by a tag equal to its class name; if none is shown, this
        // throws a NullPointerException.
        return ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(type.getName())).getDialog();
    }

    private static FloorFragment floorFragment(FloorMapActivity map) {
        // The first FloorFragment among the activity's fragments is returned; having none fails
        // the test.
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof FloorFragment) {
                return (FloorFragment) f;
            }
        }
        throw new AssertionError("no floor fragment");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(view, texts);
        return texts;
    }
}
