/*
 * Drives MainActivity under Robolectric against the pages WebStandIn serves from the stubs/sites
 * folder, and checks the merged feed list, the district drawer, refresh, failing servers, the
 * fixed drawer entries, the first-run hint and the parse, time and sort helpers. Each test starts
 * from Start.launch, which returns once the list has an adapter and the drawer holds item 88888,
 * so setUp's lookups see a filled screen. Fetches end in the background, so the tests run the main
 * looper through WebStandIn.await until the list's adapter object changes, and take that change as
 * the sign that a fetch has landed. MainActivity.getList is static, so titles() reads what the
 * last finished fetch stored.
 */
package com.branorex.biharnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Start;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The folder WebStandIn serves by default, laid out as host then path, so the parse test can
     * open a feed file by its URL's host and path.
     */
    static final String SITES = "stubs/sites/";
    /**
     * The image URL the tests expect on some items, among them the item that follows a dropped
     * VIDEO item.
     */
    static final String LOGO = "https://i.ibb.co/GTctwPB/my-logo-15.png";

    /**
     * Set afresh by setUp for each test. Drawer item ids pick districts (1, 2 and 3 in the served
     * categories) or the fixed entries 77777, 88888 and 99999.
     */
    MainActivity activity;
    RecyclerView list;
    Menu drawer;

    @Before
    public void setUp() throws Exception {
        // Start.launch starts WebStandIn only once per class loader and waits up to 20 seconds for
        // the screen; a slower start fails setUp with an AssertionError.
        activity = Start.launch();
        list = activity.findViewById(R.id.recycler_view);
        drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
    }

    /** Chooses a drawer entry and waits until the list shows the fetched feeds. */
    static void choose(MainActivity activity, int id) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The wait below relies on a finished fetch setting a new adapter object, so the old one
        // must be taken before the menu action starts the fetch.
        final RecyclerView.Adapter before = list.getAdapter();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // Without this wait the assertions would read getList before the background fetch ends.
        WebStandIn.await(() -> list.getAdapter() != before);
    }

    /**
     * Reads MainActivity's static list, so these are the titles of the last completed fetch, not
     * what a row happens to show.
     */
    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (RssFeedModel item : MainActivity.getList()) {
            titles.add(item.title);
        }
        return titles;
    }

    static int color(CharSequence title) {
        Spanned spanned = (Spanned) title;
        // The first ForegroundColorSpan's colour has its alpha masked off, so 0xFFdd3106 compares
        // as 0xdd3106. A title with no span throws ArrayIndexOutOfBoundsException, and a title
        // that is not Spanned throws ClassCastException.
        return spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0].getForegroundColor() & 0xFFFFFF;
    }

    @Test
    public void startShowsBothDefaultFeedsMergedNewestFirst() throws Exception {
        // Items of both default feeds sit in one list ordered newest first, which comes from
        // RssFeedModel.compareTo.
        assertEquals(Arrays.asList("बिहार में शीतलहर, स्कूलों का समय बदला", "पटना में गंगा का जलस्तर बढ़ा",
                "मुजफ्फरपुर में लीची किसानों को राहत", "गया में पर्यटकों की भीड़"), titles());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here.
        final View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("पटना में गंगा का जलस्तर बढ़ा", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("गंगा के घाटों पर प्रशासन ने चेतावनी जारी की.", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The feed dates are fixed but the clock is not, so the text is accepted either as a count
        // ago or as yesterday, each followed by the site's host.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d+ \\w+ ago on hindi.news18.com|yesterday on hindi.news18.com"));
        // The icon loads in the background, so its drawable is polled while the main looper runs
        // rather than checked at once.
        WebStandIn.await(() -> ((ImageView) row.findViewById(R.id.Icon)).getDrawable() != null);
        assertEquals(LOGO, MainActivity.getList().get(2).image);
    }

    @Test
    public void drawerListsDistrictsThenFixedEntriesWithFirstHighlighted() {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.size(); i++) {
            entries.add(drawer.getItem(i).getTitle().toString());
        }
        // Districts come in the order of the categories file, followed by the three fixed entries.
        assertEquals(Arrays.asList("बिहार", "पटना", "मुजफ्फरपुर", "Privacy Policy", "About us", "Rate this App"), entries);
        // At start district 1 is the chosen one and carries 0xdd3106, while the other districts
        // carry 0x00695C.
        assertEquals(0xdd3106, color(drawer.findItem(1).getTitle()));
        assertEquals(0x00695C, color(drawer.findItem(2).getTitle()));
    }

    @Test
    public void choosingDistrictShowsItsFeedsAndHighlightsIt() throws Exception {
        choose(activity, 2);

        // Only this district's items remain: the start feeds are replaced, not appended to.
        assertEquals(Arrays.asList("पटना पुस्तक मेला शुरू", "पटना मेट्रो का काम तेज"), titles());
        assertTrue(MainActivity.getList().get(0).time.endsWith(" on jagran.com"));
        // The highlight moves: the chosen id gets 0xdd3106 and the one chosen before drops back to
        // 0x00695C.
        assertEquals(0xdd3106, color(drawer.findItem(2).getTitle()));
        assertEquals(0x00695C, color(drawer.findItem(1).getTitle()));
    }

    @Test
    public void choosingAgainWhileFetchingShowsOnlyTheLastChoice() throws Exception {
        // District 3's fetch is started but not awaited, so it is still under way when district 2
        // is chosen; a late result from 3 must not take the list's place.
        drawer.performIdentifierAction(3, 0);
        choose(activity, 2);

        assertEquals(Arrays.asList("पटना पुस्तक मेला शुरू", "पटना मेट्रो का काम तेज"), titles());
    }

    @Test
    public void districtWithOneFailingFeedShowsTheOther() throws Exception {
        // One of district 3's feeds fails. The list must still show the other feed's items, so one
        // failure must not drop the whole district.
        choose(activity, 3);

        assertEquals(Arrays.asList("बिहार में शीतलहर, स्कूलों का समय बदला", "गया में पर्यटकों की भीड़"), titles());
    }

    @Test
    public void pullToRefreshFetchesTheFeedsAgain() throws Exception {
        final RecyclerView.Adapter before = list.getAdapter();
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // Called directly, as the SwipeRefreshLayout listener would call it; the spinner must be
        // on at once and off again once the new adapter is set.
        activity.onRefresh();
        assertTrue(refresh.isRefreshing());
        WebStandIn.await(() -> list.getAdapter() != before);

        assertFalse(refresh.isRefreshing());
        // Four is the count at start, so the refetched items replace the old ones rather than
        // doubling them.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorsStopTheSpinnersWithoutCrashing() throws Exception {
        // An empty temporary folder makes every request, the categories file included, answer 404,
        // because the dispatcher reads web.sites again for each request while the server keeps
        // running.
        System.setProperty("web.sites", Files.createTempDirectory("no-sites").toString());
        try {
            // A fresh activity is built rather than reusing setUp's, so that its first fetch meets
            // the empty folder.
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View progress = offline.findViewById(R.id.progressbar);
            // The tag "main " has a trailing space. The error path must both hide the progress bar
            // and log.
            WebStandIn.await(() -> progress.getVisibility() == View.GONE && !ShadowLog.getLogsForTag("main ").isEmpty());
            // With the categories request failed, the drawer stays empty, fixed entries included.
            assertEquals(0, ((NavigationView) offline.findViewById(R.id.navigation_view)).getMenu().size());

            final SwipeRefreshLayout refresh = offline.findViewById(R.id.refresh);
            offline.onRefresh();
            WebStandIn.await(() -> !refresh.isRefreshing());
        } finally {
            // Cleared in finally, so that a failed assertion does not leave later tests served
            // from the empty folder.
            System.clearProperty("web.sites");
        }
    }

    @Test
    public void hindiDeviceStillReadsTheFeedsEnglishDates() throws Exception {
        List<String> english = titles();
        Locale locale = Locale.getDefault();
        // The Hindi (India) default holds only for this refresh, so the fetch formats and parses
        // dates under it; the finally restores it for later tests.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            final RecyclerView.Adapter before = list.getAdapter();
            activity.onRefresh();
            WebStandIn.await(() -> list.getAdapter() != before);
        } finally {
            Locale.setDefault(locale);
        }
        // The same order as under the English locale shows that the English dates still parsed,
        // since items whose dates fail to parse sort last.
        assertEquals(english, titles());
        for (RssFeedModel item : MainActivity.getList()) {
            // A time starting with " on" is what getFormattedTime gives for a date it cannot
            // parse, as formattedTimeGivesBandsAndSite shows.
            assertFalse(item.time, item.time.startsWith(" on"));
        }
    }

    @Test
    public void aboutUsShowsTheAboutText() {
        // 99999 is the About us entry.
        drawer.performIdentifierAction(99999, 0);

        WebView about = activity.findViewById(R.id.about);
        assertEquals(activity.getString(R.string.about_txt), shadowOf(about).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, about.getVisibility());
        // The list is made INVISIBLE, not GONE, while the about page shows.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void privacyPolicyLoadsItsPageWithProgress() {
        // 77777 is the Privacy Policy entry, which loads a URL instead of local data.
        drawer.performIdentifierAction(77777, 0);

        WebView about = activity.findViewById(R.id.about);
        View progress = activity.findViewById(R.id.progressbar);
        assertEquals("https://privacy-policy.example", shadowOf(about).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the progress is handed to the WebChromeClient by
        // hand: below 100 the bar shows, and at 100 it hides.
        shadowOf(about).getWebChromeClient().onProgressChanged(about, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(about).getWebChromeClient().onProgressChanged(about, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void rateThisAppOpensStoreElseWebElseToast() {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // and the app has to catch that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.branorex.biharnews"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.branorex.biharnews"));

        drawer.performIdentifierAction(88888, 0);
        // Neither the market intent nor the web page resolves, so nothing starts and a toast says
        // so.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Google play store, please install Google play store app.", ShadowToast.getTextOfLatestToast());

        // Now only the web intent resolves, so the browser fallback is taken.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        drawer.performIdentifierAction(88888, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Once the store intent also resolves, it is chosen over the web one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        drawer.performIdentifierAction(88888, 0);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Looks for the TapTargetView among the window's decor children; null means no hint is
     * showing.
     */
    static TapTargetView hint(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void firstRunHintShowsOnlyOnce() throws Exception {
        assertNotNull(hint(activity));
        // A second launch in the same test finds the first run already recorded and shows no hint.
        assertNull(hint(Start.launch()));
    }

    @Test
    public void parseFeedReadsEachSitesFormsAndDropsVideoAndLive() throws Exception {
        // The feed URL goes in with the stream, and each site's result is checked against that
        // site's own source form.
        List<RssFeedModel> news18 = activity.parseFeed("https://hindi.news18.com/rss/khabar/bihar/bihar.xml",
                new FileInputStream(SITES + "hindi.news18.com/rss/khabar/bihar/bihar.xml"));
        List<RssFeedModel> hindustan = activity.parseFeed("https://feed.livehindustan.com/rss/5093",
                new FileInputStream(SITES + "feed.livehindustan.com/rss/5093"));
        List<RssFeedModel> jagran = activity.parseFeed("https://www.jagran.com/rss/news/bihar-patna.xml",
                new FileInputStream(SITES + "www.jagran.com/rss/news/bihar-patna.xml"));
        // The form RssFeedModel sorts by; expected values are printed in the JVM's default zone
        // and locale.
        SimpleDateFormat form = new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z");

        // The sizes count only the kept items, because parseFeed drops VIDEO and live items.
        assertEquals(2, news18.size());
        assertEquals("https://hindi.news18.com/images/1.png", news18.get(0).image);
        assertEquals("गंगा के घाटों पर प्रशासन ने चेतावनी जारी की.", news18.get(0).description);
        // A news18 date such as "Tuesday, Dec 15, 2026 09:30 AM" has to come out in the common
        // form, here Tue,15 Dec 26 09:30:00 with the default zone's offset.
        assertEquals(form.format(new SimpleDateFormat("EEEE, MMM d, yyyy hh:mm a").parse("Tuesday, Dec 15, 2026 09:30 AM")), news18.get(0).pubDate);
        // the dropped VIDEO item's image does not carry over to the next item
        assertEquals(LOGO, news18.get(1).image);
        assertEquals("https://hindi.news18.com/news/bihar/muzaffarpur-3.html", news18.get(1).getLink());

        assertEquals(2, hindustan.size());
        assertEquals("https://feed.livehindustan.com/images/1.png", hindustan.get(0).image);
        // The expected value is a literal, so this date must come out in the common form with its
        // own +0530 offset.
        assertEquals("Wed,16 Dec 26 08:00:00 +0530", hindustan.get(0).pubDate);

        assertEquals("https://www.jagran.com/images/1.png", jagran.get(0).image);
        // A jagran date such as "15 Dec 2026 11:00:00 +0530" also comes out in the common form,
        // printed in the default zone.
        assertEquals(form.format(new SimpleDateFormat("d MMM yyyy HH:mm:ss Z").parse("15 Dec 2026 11:00:00 +0530")), jagran.get(0).pubDate);
    }

    @Test
    public void formattedTimeGivesBandsAndSite() {
        SimpleDateFormat form = new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z");
        long now = System.currentTimeMillis();
        // Each span lands in one band: 10 s is just now, 90 s a minute ago, 10 min a count of
        // minutes, 60 min an hour ago, 125 min 2 hours (rounded down), 30 h yesterday, and 75 h 3
        // days.
        long[] ago = {10000, 90000, 10 * 60000, 60 * 60000, 125 * 60000, 30 * 3600000L, 75 * 3600000L};
        String[] expected = {"just now", "a minute ago", "10 minutes ago", "an hour ago", "2 hours ago", "yesterday", "3 days ago"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(expected[i] + " on hindi.news18.com", MainActivity.getFormattedTime(form.format(new Date(now - ago[i])), "https://hindi.news18.com/rss"));
        }
        // A date that cannot be parsed gives an empty band, with the site still appended.
        assertEquals(" on livehindustan.com", MainActivity.getFormattedTime("not a date", "https://feed.livehindustan.com/rss"));
        assertEquals(" on jagran.com", MainActivity.getFormattedTime("not a date", "https://www.jagran.com/rss"));
    }

    @Test
    public void itemsSortNewestFirstAndUndatedLast() {
        List<RssFeedModel> items = new ArrayList<>();
        // The +0000 item at 09:30 is 15:00 at +0530 on the 15th, so it sorts after the 16th's item
        // and before the 14th's.
        for (String date : new String[] {"Mon,14 Dec 26 20:00:00 +0530", "bad date", "Wed,16 Dec 26 08:00:00 +0530", "Tue,15 Dec 26 09:30:00 +0000"}) {
            items.add(new RssFeedModel(date, "", "", date, "", ""));
        }
        Collections.sort(items);
        assertEquals("Wed,16 Dec 26 08:00:00 +0530", items.get(0).title);
        assertEquals("Tue,15 Dec 26 09:30:00 +0000", items.get(1).title);
        // "bad date" parses to null and so sorts after every dated item, to the last index; the
        // 14th's item is left at index 2.
        assertEquals("bad date", items.get(3).title);
    }
}
