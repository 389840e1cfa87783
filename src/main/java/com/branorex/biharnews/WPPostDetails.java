/*
 * Shows one news article in a web view and can read its text aloud. It takes the item index and
 * title from the launching intent and looks up the link in MainActivity.getList().
 * FetchFeedDetails then downloads the page with Jsoup, strips clutter and passes the kept HTML to
 * the view and textToPlay. When onInit accepts the language, the first menu item becomes play, and
 * two flags with invalidateOptionsMenu switch it between play and stop. onDestroy releases the
 * banner and the speech engine.
 */
package com.branorex.biharnews;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WPPostDetails extends AppCompatActivity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    AdView adView2;
    TextToSpeech tts;
    /**
     * Set only by onInit after the language is accepted; until then the play item keeps the state
     * it has in the menu resource.
     */
    boolean showPlayOption = false;
    /**
     * One-shot flag: it is set when play is tapped and cleared by the next onCreateOptionsMenu.
     * The stop label therefore appears once, and any later menu rebuild, such as the one after the
     * last utterance, shows play again.
     */
    boolean playOptionClicked = false;
    ProgressBar progressBar;
    WebView webView;
    /**
     * Holds the HTML returned by FetchFeedDetails, style tag included. It stays empty until that
     * task finishes, so a tap on play before then queues only the end marker.
     */
    String textToPlay = "";
    String newsLink, title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetails);

        // The engine starts asynchronously and reports back through onInit on this activity.
        tts = new TextToSpeech(this, this);
        Toolbar toolbar = findViewById(R.id.toolBar2);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adView2 = new AdView(this, getResources().getString(R.string.banner_ad2), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer2 = findViewById(R.id.banner_container2);
        adContainer2.addView(adView2);
        adView2.loadAd();

        webView = findViewById(R.id.postwebview);
        Intent intent = getIntent();
        // Index 0 is used when the launching intent has no position extra.
        int position = 0;
        if (intent.hasExtra("itemPosition")) {
            position = intent.getExtras().getInt("itemPosition");
        }
        Log.i("position:",  position+"");
        // The index must be valid for MainActivity.getList(); an index past its end throws here.
        newsLink = MainActivity.getList().get(position).getLink();
        title = intent.getExtras().getString("title");

        //Obtaining data about the feed and displaying it in webview.
        new FetchFeedDetails().execute(newsLink);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.e("menuonCreateOptionsMenu", "menu");
        getMenuInflater().inflate(R.menu.share_menu, menu);
        // The menu is inflated again from the resource on every invalidateOptionsMenu, so the
        // item's label and icon depend only on the two flags below.
        if (showPlayOption) {
            menu.getItem(0).setVisible(true);
            menu.getItem(0).setTitle("play");
        }
        if (playOptionClicked) {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stop));
            menu.getItem(0).setTitle("stop");
            playOptionClicked = false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.play) {
            // The item's title carries the state: "stop" means speech is running, and any other
            // title starts it.
            if (item.getTitle() != null && item.getTitle().equals("stop")) {
                Log.i("stop", "clicked");
                // Rebuilding the menu while playOptionClicked is false restores the play label.
                invalidateOptionsMenu();
                stopSpeech();
            } else {
                // textToPlay is HTML, so Jsoup parses it and only the body's visible text is
                // spoken.
                Document doc = Jsoup.parse(textToPlay);
                playOptionClicked = true;
                invalidateOptionsMenu();
                new SpeakTheText().execute(doc.body().text());
            }
            return true;
        }
        if (item.getItemId() == R.id.share) {
            // Sharing targets one fixed package; if that package is absent, only a toast is shown.
            if (appInstalledOrNot("com.whatsapp")) {
                String body = "*'" + title + "'*, " + getResources().getString(R.string.share_detail_txt);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, body);
                share.setType("text/plain");
                share.setPackage("com.whatsapp");
                startActivity(share);
            } else {
                Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Fetches the article page and extracts its content as HTML.
     */
    private class FetchFeedDetails extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String html = "<style>img{height: auto;max-width: 100%;}</style>";
            Document doc;
            try {
                Log.i("URL:", "" + urls[0]);
                doc = Jsoup.connect(urls[0]).get();
                // A substring of the URL picks the branch. Two hosts get their own removal and
                // selection rules, and any other link keeps the inner HTML of .detailBox.
                if (urls[0].contains("livehindustan")) {
                    doc.select("div.custom-share").remove();
                    // These positional selectors match only one exact page structure; when nothing
                    // matches, nothing is removed or appended.
                    doc.select("main#wrapper div:nth-child(1) > div > div:nth-child(3) > div.col-md-9 > div:nth-child(4) > div > div.col-md-12 > div > div.stry-detail-lftcol > div.col-md-9.col-sm-9.stry-dtl-sticky > div > div.col-sm-12.col-md-12.story-bottom-title").remove();
                    doc.select("ul").attr("style","list-style-type:none;padding:0");
                    // Unwrapping keeps the link text but removes the anchor tags from the kept
                    // HTML.
                    doc.select("a").unwrap();
                    for (Element element : doc.select("main#wrapper div:nth-child(1) > div > div:nth-child(3) > div.col-md-9 > div:nth-child(4) > div > div.col-md-12 > div > div.stry-detail-lftcol > div.col-md-9.col-sm-9.stry-dtl-sticky > div")) {
                        // outerHtml keeps the matched div itself, while the other two branches
                        // append only the inner HTML.
                        html += element.outerHtml();
                    }
                } else if (urls[0].contains("news18")) {
                    doc.select("div.vdswdgt,a.readMore,a.nxStory,div.tag,div.shrarebox,script").remove();
                    doc.select("a").unwrap();
                    for (Element element : doc.select("#article")) {
                        html += element.html();
                    }
                } else {
                    doc.select(".tagList,#socialIconM,figcaption,script").remove();
                    doc.select("a").unwrap();
                    for (Element element : doc.select(".detailBox")) {
                        html += element.html();
                    }
                }
            } catch (Exception e) {
                Log.e("html", "Error", e);
            }
            return html;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the views can be changed here.
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
            webView.loadDataWithBaseURL("", result, "text/html", "UTF-8", "");
            // Stored for the play item, which parses it again to get plain text.
            textToPlay = result;
        }
    }

    @Override
    public void onInit(int status) {
        // The locale is built from three-letter language and country codes. If the voice data is
        // missing or unsupported, only a toast is shown and the play item is never enabled.
        Locale locale = new Locale("hin", "IND");
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "This Language is not supported", Toast.LENGTH_LONG).show();
            } else {
                // The completion listener is registered here so that the "done" marker queued by
                // SpeakTheText refreshes the menu.
                showPlayOption = true;
                invalidateOptionsMenu();
                tts.setOnUtteranceCompletedListener(this);
            }
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Error occurred while initializing Text-To-Speech engine", Toast.LENGTH_LONG).show();
        }
    }

    private class SpeakTheText extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... texts) {
            // The text is split on the Devanagari danda, or on the full stop for one host's links.
            // Example: "क। ख।" yields the two tokens "क" and " ख", and each is queued with a 90 ms
            // pause after it.
            String delimiter = "।";
            if (newsLink.contains("news18")) {
                delimiter = ".";
            }
            StringTokenizer stringTokenizer = new StringTokenizer(texts[0], delimiter);
            while (stringTokenizer.hasMoreTokens()) {
                String message = stringTokenizer.nextToken();
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Each sentence uses its own text as its utterance id, so completion is
                    // reported per sentence; only the final id matters to onUtteranceCompleted.
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, message);
                    // The four-argument speak that takes an id string exists from API 21; older
                    // versions pass the id through the params map.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(message, TextToSpeech.QUEUE_ADD, null, message);
                    } else {
                        tts.speak(message, TextToSpeech.QUEUE_ADD, params);
                    }
                } catch (Exception e) {
                    // If queuing throws, the sentence is queued again without an id and the loop
                    // stops, so the remaining sentences are not spoken; the done marker is still
                    // queued.
                    tts.speak(message, TextToSpeech.QUEUE_ADD, null);
                    break;
                }
                // QUEUE_ADD keeps the order, so each pause falls between two sentences.
                tts.playSilence(90, TextToSpeech.QUEUE_ADD, null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A blank utterance with the id "done" marks the end. Its completion reaches
                // onUtteranceCompleted, and the menu flips back to play.
                tts.speak(" ", TextToSpeech.QUEUE_ADD, null, "done");
            } else {
                //For Older Devices
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
                tts.speak(" ", TextToSpeech.QUEUE_ADD, params);
            }
            return null;
        }
    }

    /**
     * Clears every queued sentence, pause and the done marker; the stop branch refreshes the menu
     * itself.
     */
    private void stopSpeech() {
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (adView2 != null) {
            adView2.destroy();
        }
        if (tts != null) {
            // stop drops anything still queued before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // This method is also called with each sentence's id; only the final marker rebuilds the
        // menu.
        if (utteranceId.equalsIgnoreCase("done")) {
            //Trigger the Update of menu options
            invalidateOptionsMenu();
        }
    }
}
