/*
 * Robolectric tests of SchemeRouter. setUp registers LinkActivity with the shadow package manager,
 * with a VIEW filter for smartnews links on news.example, so that a link a route builds can
 * resolve to a page. Each test calls one method of a proxy from createProxy. It then reads the
 * intent that was started from the shadow application and checks its data string and extras.
 */
package com.android.router.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;

import com.android.router.scheme.inter.NewsRouteApi;
import com.android.router.scheme.inter.ParcelableParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the Application and the shadow package manager without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    /** A page that handles smartnews://news.example/... links, as the app's screens do. */
    public static class LinkActivity extends Activity {
    }

    interface TestRoutes {
        @Route(url = "smartnews://news.example/browser?url=http%3A%2F%2Fa&from=push")
        void open(@ExtraParam(key = "url") String url);

        /**
         * The authority elsewhere.example matches no registered filter, so this link resolves to
         * no page.
         */
        @Route(url = "smartnews://elsewhere.example/none")
        void unknown(@ExtraParam(key = "nid") String nid);

        /**
         * Declared as Object so that a value that is not Parcelable can be passed; the test
         * expects the router's cast to fail.
         */
        @Route(url = "smartnews://news.example/browser")
        void badBundle(@BundleParam(key = "object") Object object);

        /**
         * A route with no parameters; only the query value from ends up in the extras.
         */
        @Route(url = "smartnews://news.example/browser?from=push")
        void openPlain();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ComponentName link = new ComponentName(app, LinkActivity.class);
        // The activity has to be known to the package manager before a filter can be attached to
        // it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(link);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smartnews");
        // A null port lets the filter match the host on any port.
        filter.addDataAuthority("news.example", null);
        // addIntentFilterForActivity declares a checked exception; rethrowing it as AssertionError
        // fails setUp at once.
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(link, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void routeOpensItsPageWithItsParams() {
        // ParcelableParam takes the class name of the object it wraps; the last test shows it
        // carrying a ComponentName through a parcel.
        ParcelableParam<ComponentName> param = new ParcelableParam<>(ComponentName.class.getName());
        param.object = new ComponentName("com.baidu.news", "Caller");

        new SchemeRouter(app).createProxy(NewsRouteApi.class)
                .openTopicPage(3, "topic", "http://news.example/a", true, param);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The link has no query, so every value checked below comes from an argument.
        assertEquals("smartnews://news.example/browser", intent.getDataString());
        assertEquals(3, intent.getIntExtra("column_id", 0));
        assertEquals("topic", intent.getStringExtra("topic_name"));
        assertEquals("http://news.example/a", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("key_close_to_right", false));
        // The Parcelable argument is not a plain extra; it is stored under object inside the
        // bundle extra.
        Bundle bundle = intent.getBundleExtra("bundle");
        assertEquals(param.object, ((ParcelableParam<?>) bundle.getParcelable("object")).object);
    }

    @Test
    public void queryValuesBecomeExtrasAndParamsOverrideThem() {
        new SchemeRouter(app).createProxy(TestRoutes.class).open("http://b");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("push", intent.getStringExtra("from"));
        assertEquals("http://b", intent.getStringExtra("url"));
    }

    @Test
    public void routeWithNoParamsOpensItsPage() {
        new SchemeRouter(app).createProxy(TestRoutes.class).openPlain();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("push", intent.getStringExtra("from"));
    }

    @Test
    public void nullParamOpensThePageWithoutIt() {
        new SchemeRouter(app).createProxy(TestRoutes.class).open(null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://a", intent.getStringExtra("url"));
    }

    @Test
    public void unknownRouteStartsNothing() {
        new SchemeRouter(app).createProxy(TestRoutes.class).unknown("1");

        // No intent was started, so the shadow has none to return.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test(expected = ClassCastException.class)
    public void bundleParamMustBeParcelable() {
        // A String is not Parcelable, so putting it into the bundle fails with ClassCastException.
        new SchemeRouter(app).createProxy(TestRoutes.class).badBundle("not parcelable");
    }

    @Test
    public void parcelableParamCarriesItsObjectThroughAParcel() {
        ParcelableParam<ComponentName> param = new ParcelableParam<>(ComponentName.class.getName());
        param.object = new ComponentName("com.baidu.news", "Caller");
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; otherwise createFromParcel would read from the end of
        // what was written.
        parcel.setDataPosition(0);

        // ComponentName equality compares package and class name, so an equal object shows that
        // the round trip kept both.
        assertEquals(param.object, ParcelableParam.CREATOR.createFromParcel(parcel).object);
    }
}
