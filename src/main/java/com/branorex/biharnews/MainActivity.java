/*
 * Runs a news reader screen whose drawer picks which RSS feeds fill a swipe-to-refresh list. On
 * creation it attaches a banner ad, wires the toolbar to the drawer, requests the drawer's
 * category list through Retrofit and, without waiting for it, starts a FetchFeedTask on the
 * default pair of feed URLs. Each task downloads every URL in selectedDistrict on a background
 * thread, parses each with parseFeed into RssFeedModel items, sorts them and installs a new
 * RecyclerViewAdapter on the UI thread. The static list is shared state: onCreate, the drawer
 * handler and refreshList each assign a fresh list before executing a task, and a task publishes
 * only if the list it captured is still the current one. A preference flag makes the drawer hint
 * appear on the first launch only.
 */
package com.branorex.biharnews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Millisecond spans used for getFormattedTime's age buckets; HOUR_MILLIS is 60 times
     * MINUTE_MILLIS.
     */
    private static final long MINUTE_MILLIS = 60000;
    private static final long HOUR_MILLIS = 3600000;

    private final String TAG = MainActivity.class.toString();
    /**
     * Base URL of the Retrofit client built in getCategories; the request path itself comes from
     * RetrofitArrayApi.
     */
    private String baseURL = "https://drive.google.com";
    private String defaultFeedUrl2 = "https://feed.livehindustan.com/rss/5093";//bihar
    private String defaultFeedUrl = "https://hindi.news18.com/rss/khabar/bihar/bihar.xml";
    private String defaultImage = "https://i.ibb.co/GTctwPB/my-logo-15.png";
    /**
     * URLs fetched together by each FetchFeedTask; it starts as the two default feeds and is
     * replaced by a category's links when a district is picked, so a pull-to-refresh refetches
     * whatever district is current.
     */
    private String[] selectedDistrict = {defaultFeedUrl, defaultFeedUrl2};
    private String privacyURL = "https://privacy-policy.example";
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static so getList can hand it to other classes; every new fetch assigns a new list instead
     * of clearing this one, which is what lets a task tell by reference whether it is still the
     * latest.
     */
    private static ArrayList<RssFeedModel> list;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private FetchFeedTask fetchFeedTask;
    private ProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;
    /**
     * Keyed by menu item id; empty until the category callback runs, and the district menu items
     * are only added in that same callback.
     */
    private HashMap<Integer, Category> districts;
    private FirebaseAnalytics mFirebaseAnalytics;
    AdView adView1;
    Boolean isScrolling = false;

    public static ArrayList<RssFeedModel> getList() {
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        setContentView(R.layout.activity_main_bkup);
        // The ad unit id comes from a string resource; the banner is placed in the layout's
        // container, loaded at once and destroyed in onDestroy.
        adView1 = new AdView(this, getResources().getString(R.string.banner_ad1), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView1);
        adView1.loadAd();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.app_name);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Called after the listener is added so the hamburger icon matches the drawer's current
        // open or closed state.
        actionBarDrawerToggle.syncState();
        navigationView = findViewById(R.id.navigation_view);
        ((NavigationMenuView) navigationView.getChildAt(0)).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // An AsyncTask instance can run only once, so this one serves the initial fetch and every
        // later fetch builds its own.
        fetchFeedTask = new FetchFeedTask();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                        // One WebView serves both the About page and the privacy page; choosing a
                        // district hides it again.
                        final WebView about = findViewById(R.id.about);
                        //The following lines will highlight the selected district in orange-red color
                        //and all others in teal color
                        for (int i = 0; i < navigationView.getMenu().size(); i++) {
                            MenuItem menuItem = navigationView.getMenu().getItem(i);
                            menuItem.setTitle(Html.fromHtml("<font color='#00695C'><b>" + menuItem.getTitle() + "</b></font>"));
                            menuItem.setChecked(false);
                        }
                        item.setChecked(true);
                        item.setTitle(Html.fromHtml("<font color='#dd3106'><b>" + item.getTitle() + "</b></font>"));

                    //if selected district is About us
                    if (item.getItemId() == 99999) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        String mimeType = "text/html";
                        String encoding = "UTF-8";
                        String htmlAbout = getResources().getString(R.string.about_txt);
                        // The About HTML is inline data from a string resource, so nothing is
                        // fetched from the network for it.
                        about.loadDataWithBaseURL("", htmlAbout, mimeType, encoding, "");
                        about.setVisibility(View.VISIBLE);
                    }
                    //if selected district is Rate this app
                    else if (item.getItemId() == 88888) {
                        // Unlike the other branches, the drawer is left open and the list and web
                        // view keep their visibility.
                        rateAppOnClick();
                    }
                    //if selected option is Privacy Policy of our app
                    else if (item.getItemId() == 77777) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        // The bar is made visible on every progress callback and hidden when
                        // progress reaches 100, so it shows only while the privacy page loads.
                        about.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                progressBar = findViewById(R.id.progressbar);
                                progressBar.setVisibility(View.VISIBLE);
                                if (progress == 100) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                        about.loadUrl(privacyURL);
                        about.setVisibility(View.VISIBLE);
                    }
                    //if selected district is an actual District of Bihar
                    else {
                            about.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Replacing selectedDistrict here is what makes later refreshes
                            // refetch this district's links rather than the defaults.
                            selectedDistrict = districts.get(item.getItemId()).getLinks();
                            // The new list must be assigned before execute, because the task
                            // captures the current list in onPreExecute; an earlier task still
                            // running then no longer matches and skips publishing.
                            list = new ArrayList<>();
                            fetchFeedTask = new FetchFeedTask();
                            fetchFeedTask.execute(selectedDistrict);
                            drawerLayout.closeDrawers();
                            progressBar = findViewById(R.id.progressbar);
                            // Stays visible until this task's onPostExecute hides it.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                // Returning true lets the navigation view show the tapped item as selected.
                return true;
            }
        });
        list = new ArrayList<>();
        // The category request is asynchronous, so the first fetch below always uses the default
        // feeds, not a server category.
        getCategories();
        fetchFeedTask.execute(selectedDistrict);

        /*Here , we detect or check if the application is run for the first time so
         * That we can show some details of Left Drawer */
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so the hint appears until the flag below is written.
        if (settings.getBoolean("FIRSTRUN", true )) {
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.toolbarTextView), "जिला/शहर बदलें",
                "जिलावार / शहर के समाचार जानने के लिए यहां (हैमबर्गर आइकॉन) पर क्लिक करें."
                    )
                    // All options below are optional
                    .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                    .targetCircleColor(R.color.invisible)   // Specify a color for the target circle
                    .titleTextSize(20)                  // Specify the size (in sp) of the title text
                    .titleTextColor(R.color.white)      // Specify the color of the title text
                    .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                    .descriptionTextColor(R.color.red)  // Specify the color of the description text
                    .textColor(R.color.white)            // Specify a color for both the title and description text
                    .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                    .dimColor(R.color.black)            // If set, will dim behind the view with the given color
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(true)                   // Whether to tint the target view's color
                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                    .targetRadius(52),                  // Specify the target radius (in dp)
                            new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                              @Override
                                public void onTargetClick(TapTargetView view) {
                                    super.onTargetClick(view);      // This call is optional
                                }
                            });
            // The flag is written right after the hint is shown rather than on dismissal, so the
            // hint never returns even when it is cancelled; commit writes synchronously.
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("FIRSTRUN", false);
            edit.commit();
        }

    }

    @Override
    public void onRefresh() {
        // The indicator is turned off in onPostExecute of the latest fetch, whether or not a feed
        // succeeds.
        swipeRefreshLayout.setRefreshing(true);
        Log.i("refresh", selectedDistrict[0]);
        refreshList();
    }

    /**
     * Same order as the drawer path: new task, new list, then execute, so the task captures the
     * list assigned just before it.
     */
    public void refreshList() {
        fetchFeedTask = new FetchFeedTask();
        list = new ArrayList<>();
        fetchFeedTask.execute(selectedDistrict);
    }

    /**
     * Takes the URL array as its one parameter and reports whether at least one of its feeds was
     * downloaded and parsed.
     */
    private class FetchFeedTask extends AsyncTask<String[], Void, Boolean> {
        // The shared list as it was when this fetch began. A later fetch replaces the shared list,
        // so this one's items never mix into it.
        private ArrayList<RssFeedModel> items;

        @Override
        protected void onPreExecute() {
            items = list;
        }

        @Override
        protected Boolean doInBackground(String[]... urls) {
            Boolean success = false;
            // Each URL has its own try block: if the first feed throws and the second yields ten
            // items, success is true and the list holds those ten.
            for (int i = 0; i < urls[0].length; i++) {
                try {
                    URL url = new URL(urls[0][i]);
                    InputStream inputStream = url.openConnection().getInputStream();
                    // Items from all feeds go into one list; parseFeed closes the stream whether
                    // or not parsing succeeds.
                    items.addAll(parseFeed(urls[0][i], inputStream));
                    success = true;
                } catch (Exception e) {
                    Log.e(TAG, "Error", e);
                }
            }
            // Sorted by RssFeedModel's natural ordering, so items from both feeds are interleaved
            // rather than grouped by feed.
            Collections.sort(items);
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A fetch that a later one has replaced shows nothing; the later one ends the
            // indicators. When no feed parsed, the previous adapter is left as it is.
            if (items != list)
                return;
            if (success) {
                // At this point list and items are the same object, so the adapter receives
                // exactly what this task filled.
                adapter = new RecyclerViewAdapter(list, MainActivity.this);
                recyclerView.setAdapter(adapter);
            }
            // Hidden whether or not any feed parsed, so a failed fetch does not leave the bar
            // spinning.
            progressBar = findViewById(R.id.progressbar);
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    @Override
    protected void onDestroy() {
        // The banner and the list's interstitial are released before the activity is torn down.
        if(adView1!=null)
            adView1.destroy();
        if(adapter!=null)
            adapter.destroy();
        super.onDestroy();
    }



    /**
     * Builds items by remembering the latest title, link, description and pubDate text seen, and
     * emits an item once all four are set inside an item element. Channel-level title and link are
     * overwritten by the first item's own values, and description is only taken inside items, so
     * channel tags never complete a set on their own. The stream is closed in the finally block.
     */
    public  ArrayList<RssFeedModel> parseFeed(String feedUrl, InputStream inputStream) throws XmlPullParserException, IOException {
        String title = null;
        String link = null;
        String description = null;
        String pubDate = null;
        String imageUrl = null;
        boolean isItem = false;
        ArrayList<RssFeedModel> items = new ArrayList<>();

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);
            // Moves to the root element so the loop begins with its children.
            xmlPullParser.nextTag();
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlPullParser.getEventType();
                String name = xmlPullParser.getName();
                // Text and other nameless events are skipped; text is only read in the look-ahead
                // step below.
                if (name == null)
                    continue;
                // An end tag only clears the item flag; the field values gathered so far are kept.
                if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = false;
                    }
                    continue;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    // An item start tag only sets the flag, with no text to read.
                    if (name.equalsIgnoreCase("item")) {
                        isItem = true;
                        continue;
                    }
                }
                // For any other tag the next event is read as its text; when it is text, the
                // parser moves on past the closing tag, so the loop never sees that end tag. A tag
                // with no text leaves result empty.
                String result = "";
                if (xmlPullParser.next() == XmlPullParser.TEXT) {
                    result = xmlPullParser.getText();
                    xmlPullParser.nextTag();
                }
                if (name.equalsIgnoreCase("title")) {
                    title = result;
                } else if (name.equalsIgnoreCase("link")) {
                    link = result;
                } else if (name.equalsIgnoreCase("description")) {
                    if (isItem) {
                        if (result != null) {
                            // The description is HTML: its images are removed and the body's plain
                            // text becomes the item description.
                            Document document = Jsoup.parse(result);
                            Elements images = document.select("img");
                            images.remove();
                            Elements body = document.select("body");
                            description = body.text();
                        } else {
                            description = result;
                        }
                        // The image pattern depends on the feed host, matching a double-quoted src
                        // for one host and a single-quoted src otherwise. The search runs on the
                        // raw result, and because the loop overwrites imageUrl, the last image
                        // wins: with two img tags the second one's src is kept. With no match, the
                        // default logo is used.
                        Pattern p = null;
                        if (feedUrl.contains("livehindustan"))
                            p = Pattern.compile("(?<=<img src=\")[^\"]*");  //live hindustan
                        else
                            p = Pattern.compile("(?<=<img src=')[^']*");  //jagran
                        Matcher m = p.matcher(result);
                        while (m.find()) {
                            imageUrl = m.group();
                        }
                        if (imageUrl == null || imageUrl.equals("")) {
                            imageUrl = defaultImage;
                        }
                    }
                } else if (name.equalsIgnoreCase("pubDate")) {
                    // Dates are normalised to the form getFormattedTime parses; one host's pubDate
                    // is kept as received and the other two are reparsed from their own patterns.
                    // A failed parse leaves pubDate unchanged, so the item cannot complete until a
                    // later pubDate tag succeeds.
                    if (feedUrl.contains("livehindustan"))
                    {
                        pubDate=result;
                    }
                    else if(feedUrl.contains("news18"))
                    {
                        // Feeds give English day and month names, so every date form here is
                        // English, whatever the device's locale.
                        SimpleDateFormat parse = new SimpleDateFormat("EEEE, MMM d, yyyy hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
                        try {
                            pubDate = format.format(parse.parse(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        SimpleDateFormat parse = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                        SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
                        try {
                            pubDate = format.format(parse.parse(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked after every tag; once all four fields are set they are cleared whether
                // or not an item was emitted, so a set completed outside an item is dropped.
                if (title != null && link != null && description != null && pubDate != null) {
                    // Titles containing "VIDEO" or "LIVE", matched case-sensitively, are left out
                    // of the list.
                    if (isItem && (!title.contains("VIDEO")) && (!title.contains("LIVE"))) {
                        String time = getFormattedTime(pubDate,feedUrl);
                        RssFeedModel item = new RssFeedModel(title, link, description, pubDate, time,imageUrl);
                        items.add(item);
                    }
                    title = null;
                    link = null;
                    description = null;
                    pubDate = null;
                    imageUrl = null;
                    isItem = false;
                }
            }
            return items;
        } finally {
            inputStream.close();
        }
    }


    /**
     * Turns a normalised date into an age phrase plus the feed's source. With a 45-minute gap,
     * 2,700,000 / 60,000 gives "45 minutes ago"; at 150 minutes, 9,000,000 / 3,600,000 gives "2
     * hours ago"; at 72 hours, 259,200,000 / 24 / 3,600,000 gives "3 days ago".
     */
    public static String getFormattedTime(String pubDate,String feedUrl) {
        String timeAgo = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
            // The pattern's Z reads the zone offset from the text itself; this zone applies only
            // where the text gives none.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date newsDate = format.parse(pubDate);
            long date_dif = System.currentTimeMillis() - newsDate.getTime();
            if (date_dif < MINUTE_MILLIS) {
                timeAgo = "just now";

            } else if (date_dif < 2 * MINUTE_MILLIS) {
                timeAgo = "a minute ago";

            } else if (date_dif < 50 * MINUTE_MILLIS) {
                timeAgo = date_dif / MINUTE_MILLIS + " minutes ago";

            } else if (date_dif < 90 * MINUTE_MILLIS) {
                timeAgo = "an hour ago";

            } else if (date_dif < 24 * HOUR_MILLIS) {
                timeAgo = date_dif / HOUR_MILLIS + " hours ago";

            } else if (date_dif < 48 * HOUR_MILLIS) {
                timeAgo = "yesterday";

            } else {
                timeAgo = date_dif / 24 / HOUR_MILLIS + " days ago";
            }

        } catch (Exception ex) {
            // On a parse failure timeAgo stays empty, so the result is just the " on ..." source
            // suffix.
            Log.e("time parse err", ex.getMessage());
        }
        // The suffix is chosen by a substring of the feed URL; any URL matching neither of the
        // first two gets the third name.
        if (feedUrl.contains("livehindustan"))
            timeAgo = timeAgo + " on " + "livehindustan.com";
        else if (feedUrl.contains("news18"))
            timeAgo = timeAgo + " on " + "hindi.news18.com";
        else
            timeAgo = timeAgo + " on " + "jagran.com";
        return timeAgo;
    }
    /**
     * Requests the category list asynchronously through a lenient Gson converter and adds one
     * drawer entry per category in response order, then the three fixed entries. On Android,
     * Retrofit runs these callbacks on the main thread, so the menu can be changed directly in
     * them.
     */
    private void getCategories() {
        final Menu m = navigationView.getMenu();
        districts = new HashMap<Integer, Category>();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        RetrofitArrayApi service = retrofit.create(RetrofitArrayApi.class);
        Call<List<Category>> call = service.getCategories();
        call.enqueue(new retrofit2.Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.body() == null) {
                    // An error status has no body; it is logged as a failure.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                for (int i = 0; i < response.body().size(); i++) {
                    // The category with id 1 starts in the selected colour and every other one in
                    // the unselected colour; each entry's order is its position plus one.
                    if (response.body().get(i).getId() == 1) {
                        m.add(R.id.drawerMenuGroup, response.body().get(i).getId(), i + 1, Html.fromHtml("<font color='#dd3106'><b>" + response.body().get(i).getName() + "</b></font>"));
                    }
                    else
                        m.add(R.id.drawerMenuGroup, response.body().get(i).getId(), i + 1, Html.fromHtml("<font color='#00695C'><b>" + response.body().get(i).getName() + "</b></font>"));
                    // Stored by id so the drawer handler can find this category's links when its
                    // entry is tapped.
                    districts.put(response.body().get(i).getId(), response.body().get(i));
                }
                // Privacy Policy and About us share order 100, and Rate this App uses 200, so it
                // is always last and follows up to 99 categories.
                m.add(R.id.drawerMenuGroup, 77777, 100, Html.fromHtml("<font color='#00695C'><b>Privacy Policy</b></font>"));
                m.add(R.id.drawerMenuGroup, 99999, 100, Html.fromHtml("<font color='#00695C'><b>About us</b></font>"));
                m.add(R.id.drawerMenuGroup, 88888, 200, Html.fromHtml("<font color='#00695C'><b>Rate this App</b></font>"));
            }
            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.e("main ", " title " + t.getMessage());
            }
        });
    }


    /**
     * Returns false instead of throwing when no installed app can handle the intent, so the caller
     * can try another one.
     */
    private boolean tryStartActivity(Intent rateIntent) {
        try {
            startActivity(rateIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    //On clicking rate this app button
    public void rateAppOnClick() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // Tries the store app first, then the web store page for the same package, and shows a
        // toast only when neither can be opened.
        Intent rateIntentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + appPackageName));
        boolean marketFound = tryStartActivity(rateIntentApp);

        if (!marketFound) {
            Intent rateIntentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + appPackageName));
            marketFound = tryStartActivity(rateIntentWeb);
        }

        if (!marketFound) {
            Toast.makeText(MainActivity.this, "Could not open Google play store, please install Google play store app.", Toast.LENGTH_SHORT).show();
        }
    }
}
