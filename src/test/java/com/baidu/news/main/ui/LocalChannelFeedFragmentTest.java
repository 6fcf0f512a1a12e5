/*
 * Tests the local channel, whose page shows the city's news under a weather header. The place
 * comes from a granted permission, a last known location and a geocoder shadow that answers with
 * the address set by locateAt. LocationController turns that address into a location id from the
 * server, and the tests wait for the id before or while opening the home's local page. Choosing a
 * city runs ChooseCityActivity from the intent the home starts, then hands its result back to the
 * home by hand. Each wait sleeps 50 ms and idles the main looper, and showLocal taps the local tab
 * again each round because the home rebuilds its pages once the server's channels arrive.
 */
package com.baidu.news.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.ChooseCityActivity;
import com.baidu.news.ui.LocationController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** The local channel: the located (or chosen) city's news and weather. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalChannelFeedFragmentTest.PlaceGeocoder.class)
public class LocalChannelFeedFragmentTest {

    /**
     * The rule is given the local channel's server resource.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/local.json");

    @Before
    public void newProcessWithTheServersChannels() throws Exception {
        AppProcess.freshInstall();
        // Asks for the server's default configuration, then waits up to 300 rounds (15 s) for the
        // default channel key to be stored.
        DefaultConfigManager.getInstance().fetch();
        for (int i = 0; i < 300 && PrefStoreProvider.getPrefStore().getString("key_server_default_channel", "").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The restart comes only after the channel list is saved, so the test's process begins
        // with it in place.
        AppProcess.restart();
    }

    @After
    public void leaveNothingSaved() throws Exception {
        // Each test ends as it starts, with a fresh install.
        AppProcess.freshInstall();
    }

    @Test
    public void theLocalChannelShowsTheLocatedCitysNewsAndWeather() throws Exception {
        locateAt("广东", "广州", "天河区");
        // The page shows the city known when it opens: the place is found before the home opens.
        LocationController.getInstance().start();
        // Waits until the location id is no longer "0" before the home is built.
        waitForLocationId();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        List<String> texts = openLocalChannel(home, "广州地铁新线开通");
        assertTrue(texts.toString(), texts.contains("广州地铁新线开通"));
        // The other city's news must be absent, so the page holds only the located city's feed.
        assertTrue(texts.toString(), !texts.contains("深圳科技节开幕"));
        texts = waitFor(home, "12~20℃晴");
        assertTrue(texts.toString(), texts.contains("12~20℃晴"));
        texts = waitFor(home, "广州");
        assertTrue(texts.toString(), texts.contains("广州"));
    }

    @Test
    public void locatingAgainAfterAStopFindsTheNewPlace() throws Exception {
        locateAt("广东", "广州", "天河区");
        LocationController.getInstance().start();
        // The logged id must first move away from "0" to the server's id for the first address.
        assertEquals("21", waitForLoggedPlaceOtherThan("0"));
        // Stopping lets the next start locate again, now with the new address.
        LocationController.getInstance().stop();
        locateAt("广东", "深圳", "南山区");
        LocationController.getInstance().start();
        assertEquals("22", waitForLoggedPlaceOtherThan("21"));
    }

    /** The id of the place last located, once it is no longer the given one. */
    private static String waitForLoggedPlaceOtherThan(String id) throws Exception {
        // Polls up to 100 rounds (5 s), then returns whatever id is logged, changed or not, so the
        // caller's assert shows the value found.
        for (int i = 0; i < 100 && id.equals(LocationController.getInstance().getLogLocationId()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return LocationController.getInstance().getLogLocationId();
    }

    @Test
    public void withoutLocationAccessTheLocalChannelAsksForIt() throws Exception {
        // No locateAt runs here, so this test grants no location permission.
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        pager.setCurrentItem(1, true);
        // Idling 500 ms of looper time lets the pager's smooth scroll to page 1 finish and the
        // prompt appear.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.permission_message_request_location),
                shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void aCityChosenFromTheListShowsItsNewsAndWeatherAfterRestart() throws Exception {
        locateAt("广东", "广州", "天河区");
        // The controller is kept so this home can be paused, stopped and destroyed before the
        // restart.
        ActivityController<NewsHomeActivity> home = Robolectric.buildActivity(NewsHomeActivity.class).setup();
        openLocalChannel(home.get(), "广州地铁新线开通");
        ChooseCityActivity cities = openCityChoice(home.get());
        ListView list = (ListView) cities.findViewById(R.id.select_city_list);
        View beijing = waitForRow(list, "北京");
        list.performItemClick(beijing, list.getPositionForView(beijing), 0);
        returnResult(home.get(), cities);
        assertTrue(waitFor(home.get(), "北京迎来初雪").contains("北京迎来初雪"));
        assertTrue(waitFor(home.get(), "-5~1℃小雪").contains("-5~1℃小雪"));

        home.pause().stop().destroy();
        // A new process and home must still show the city chosen earlier, and not the located one.
        AppProcess.restart();
        NewsHomeActivity again = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        List<String> texts = openLocalChannel(again, "北京迎来初雪");
        assertTrue(texts.toString(), texts.contains("北京迎来初雪"));
        assertFalse(texts.contains("广州地铁新线开通"));
    }

    @Test
    public void aCityFoundWithTheSearchBoxShowsItsNews() throws Exception {
        locateAt("广东", "广州", "天河区");
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        openLocalChannel(home, "广州地铁新线开通");
        ChooseCityActivity cities = openCityChoice(home);
        ((EditText) cities.findViewById(R.id.search_top_bar_edittext)).setText("深");
        ListView results = (ListView) cities.findViewById(R.id.select_city_lv_result);
        View shenzhen = waitForRow(results, "深圳");
        results.performItemClick(shenzhen, results.getPositionForView(shenzhen), 0);
        returnResult(home, cities);
        List<String> texts = waitFor(home, "深圳科技节开幕");
        assertTrue(texts.toString(), texts.contains("深圳科技节开幕"));
        assertFalse(texts.contains("广州地铁新线开通"));
    }

    @Test
    public void aLocatedCityTheServerLacksShowsNoNews() throws Exception {
        locateAt("西藏", "拉萨", "城关区");
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        String noMore = home.getString(R.string.pull_up_no_more_other_channel);
        // showLocal runs each round because the tabs can be remade while loading; waits up to 300
        // rounds (15 s) for the list's end text.
        for (int i = 0; i < 300 && !texts(home).contains(noMore); i++) {
            showLocal(home);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The weather header counts as content (RefreshableRecycleTabFragment.setupEmpty): the list
        // stays, with nothing under the header but its end.
        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.contains(noMore));
        assertFalse(texts.contains("广州地铁新线开通") || texts.contains("深圳科技节开幕") || texts.contains("北京迎来初雪"));
        // An address the server lacks leaves the location id at "0".
        assertEquals("0", LocationController.getInstance().getLocationId());
    }

    /** Taps the city in the weather header: the city choice opens. */
    private static ChooseCityActivity openCityChoice(NewsHomeActivity home) {
        Touch.tap(localPage(home).findViewById(R.id.showcity_parent));
        // Peeks rather than taking the request, so returnResult can still take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
    }

    /** The local channel's page of the home's pager (the one with the weather header). */
    private static View localPage(Activity home) {
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.home_main_layout_viewpager);
        // Looks for the pager child that holds the city header, and returns the pager itself when
        // none does, so callers then search every page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.showcity_parent) != null) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    /** The city choice closes with its result; the home hands it to the page that asked. */
    private static void returnResult(NewsHomeActivity home, ChooseCityActivity cities) {
        // Idling lets the item click's finish run before the choice's result code and intent are
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity choice = shadowOf(cities);
        assertTrue(cities.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The request taken here is the one openCityChoice peeked, and its intent ties the result
        // to that request.
        shadowOf(home).receiveResult(request.intent, choice.getResultCode(), choice.getResultIntent());
    }

    private static View waitForRow(ListView list, String name) throws Exception {
        // Tries up to 300 rounds, each with 50 ms of looper time, and matches rows by substring,
        // so a row only needs to contain the city's name.
        for (int i = 0; i < 300; i++) {
            View row = findContaining(list, name);
            if (row != null) {
                // Walks up from the text to the list's direct child, which is the row view
                // performItemClick and getPositionForView need.
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                return row;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError(name + " not listed");
    }

    private static void locateAt(String province, String city, String district) {
        Context context = RuntimeEnvironment.getApplication();
        // The coordinates are the same in every test, so only the address list decides the place.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(23.13);
        location.setLongitude(113.26);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        // Cleared before the add, so the geocoder answers with only the latest address.
        PlaceGeocoder.addresses.clear();
        PlaceGeocoder.addresses.add(address);
    }

    /** The device's geocoder: the address of the place the test is at. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so it is shared across tests; locateAt is its only writer.
         */
        static final List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns a copy of the list and ignores the coordinates and maxResults.
            return new ArrayList<Address>(addresses);
        }
    }

    /** Taps the local channel's tab and waits for the text to show. */
    private static List<String> openLocalChannel(NewsHomeActivity home, String text) throws Exception {
        // waitFor reaches the page through showLocal, which taps the local tab.
        waitForLocationId();
        return waitFor(home, text);
    }

    /** The located city's id arrives from the server. */
    private static void waitForLocationId() throws Exception {
        // Waits while the id reads "0", for up to 300 rounds (15 s), and never fails on a timeout.
        for (int i = 0; i < 300 && "0".equals(LocationController.getInstance().getLocationId()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The home's own fetch of the server's channels is answered (the tabs are made again). */
    private static void settle() throws Exception {
        // A fixed 20 rounds, about 1 s, with no condition checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the local channel's tab while another page shows (the home remakes its pages once the
     * server's channels arrive); gives the local page. */
    private static View showLocal(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        View tab = find(home.findViewById(R.id.home_main_layout_tab), "本地");
        // Compares the pager's current item with the tab's index in its strip, and taps only when
        // they differ, so repeated calls do not tap again.
        if (pager.getCurrentItem() != ((ViewGroup) tab.getParent()).indexOfChild(tab)) {
            tab.performClick();
            ShadowLooper.idleMainLooper();
        }
        return localPage(home);
    }

    private static List<String> waitFor(Activity activity, String text) throws Exception {
        // Checks once before any sleep, and returns the last texts without asserting, so callers
        // assert.
        List<String> texts = texts(activity);
        for (int i = 0; i < 300 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts = texts(activity);
        }
        return texts;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        // Every read goes through showLocal, so collecting texts also switches to the local page.
        collect(showLocal(activity), texts);
        return texts;
    }

    private static View find(View view, String text) {
        // Needs an exact text match, and returns the first hit depth first or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not VISIBLE cuts off its whole subtree, unlike collectTexts in the
        // channel feed test, which checks visibility only on TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
