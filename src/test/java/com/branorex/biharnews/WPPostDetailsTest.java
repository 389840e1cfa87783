/*
 * Checks the article screen WPPostDetails as reached from MainActivity's rows: the intent a tap
 * sends, the HTML each site yields, the ad shown on every third tap, reading aloud, sharing and
 * the up button. Robolectric only records the activities the app starts, so each test launches
 * MainActivity through Start.launch and then builds WPPostDetails itself from the recorded intent.
 * The article is fetched in the background, so open waits until the progress bar is gone.
 * RecyclerViewAdapter.detailsClickedCount is static, so setUp resets it to keep one test's taps
 * from counting in the next.
 */
package com.branorex.biharnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import standin.Start;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class WPPostDetailsTest {
    MainActivity main;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        main = Start.launch();
        list = main.findViewById(R.id.recycler_view);
        RecyclerViewAdapter.detailsClickedCount = 0;
    }

    /**
     * Clicks a view in the laid-out row at the given position and returns the intent that click
     * started, or null if none was started.
     */
    Intent tap(int position, int view) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the article of a row as a tap on its title does, and waits until it is shown. */
    WPPostDetails open(int position) throws Exception {
        // Built from the recorded intent, so the screen gets the same itemPosition extra that a
        // tap sends.
        final WPPostDetails details = Robolectric.buildActivity(WPPostDetails.class, tap(position, R.id.title)).setup().get();
        WebStandIn.await(() -> details.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return details;
    }

    static String page(WPPostDetails details) {
        // The article is loaded as data with a base URL, not by URL, so the HTML the app kept is
        // read from the shadow.
        return shadowOf((WebView) details.findViewById(R.id.postwebview)).getLastLoadDataWithBaseURL().data;
    }

    static Menu menu(WPPostDetails details) {
        // Idles the main looper first, so a pending menu invalidation has run and the items show
        // the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) details.findViewById(R.id.toolBar2)).getMenu();
    }

    @Test
    public void tappingRowOpensItsArticleWithTheSitesContent() throws Exception {
        Intent intent = tap(0, R.id.subtitle);
        assertEquals(WPPostDetails.class.getName(), intent.getComponent().getClassName());
        // -1 as the default means a missing extra would fail here.
        assertEquals(0, intent.getIntExtra("itemPosition", -1));

        WPPostDetails details = open(0);
        assertTrue(page(details).contains("ठंड के कारण स्कूल दस बजे से खुलेंगे।"));
        // Page parts other than the article text must be stripped before loading.
        assertFalse(page(details).contains("अगली खबर"));
        assertFalse(page(details).contains("custom-share"));
        assertTrue(((View) details.findViewById(R.id.banner_container2)).isShown());
    }

    @Test
    public void news18AndJagranPagesGiveTheirOwnContent() throws Exception {
        String news18 = page(open(1));
        assertTrue(news18.contains("गंगा का जलस्तर खतरे के निशान के पास है."));
        assertFalse(news18.contains("शेयर करें") || news18.contains("और पढ़ें"));

        // District 2's items come from jagran.com, so row 1 now opens a jagran page.
        MainActivityTest.choose(main, 2);
        String jagran = page(open(1));
        assertTrue(jagran.contains("मेट्रो का पहला खंड अगले साल खुलेगा।"));
        assertFalse(jagran.contains("tagList") || jagran.contains("figcaption"));
    }

    @Test
    public void everyThirdTapShowsTheAdBeforeTheArticle() throws Exception {
        // The InterstitialAd stub shows and dismisses at once, so even the third tap, which shows
        // the ad, ends with the article started and the count back at 0.
        for (int view : new int[] {R.id.title, R.id.subtitle, R.id.Icon}) {
            assertEquals(WPPostDetails.class.getName(), tap(1, view).getComponent().getClassName());
        }
        assertEquals(0, RecyclerViewAdapter.detailsClickedCount);

        // with no ad loaded the article opens at once and the count goes on
        Field ad = RecyclerViewAdapter.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(list.getAdapter(), null);
        for (int i = 0; i < 3; i++) {
            assertEquals(WPPostDetails.class.getName(), tap(0, R.id.title).getComponent().getClassName());
        }
        // With no ad, the third tap does not reset the count, so three taps leave 3.
        assertEquals(3, RecyclerViewAdapter.detailsClickedCount);
    }

    /** Keeps the app's background queue busy, as a slow engine would, until the latch is let go. */
    static CountDownLatch busy() {
        final CountDownLatch latch = new CountDownLatch(1);
        // execute runs AsyncTasks one at a time on the serial executor, so any task the app queues
        // behind this one waits for the latch.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return latch;
    }

    /**
     * A phone's engine that has Hindi. Robolectric's own compares ISO3 country codes, which the JVM
     * does not give for the app's three-letter "IND", so it never takes the app's locale.
     */
    @Implements(TextToSpeech.class)
    public static class HindiEngine extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int setLanguage(Locale locale) {
            // Only the Hindi language counts, matched by its ISO3 code "hin" whatever the country.
            return locale.getISO3Language().equals("hin") ? TextToSpeech.LANG_COUNTRY_AVAILABLE : TextToSpeech.LANG_NOT_SUPPORTED;
        }
    }

    @Test
    @Config(shadows = HindiEngine.class)
    public void readAloudPlaysSentencesAndStops() throws Exception {
        WPPostDetails details = open(0);
        final ShadowTextToSpeech tts = shadowOf(details.tts);
        // The engine's init is fired by hand; a successful init with Hindi available makes the
        // play item visible.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(menu(details).findItem(R.id.play).isVisible());

        // With the queue held, speaking cannot finish, so the title can be seen as stop in
        // between.
        CountDownLatch speaking = busy();
        menu(details).performIdentifierAction(R.id.play, 0);
        assertEquals("stop", menu(details).findItem(R.id.play).getTitle());
        speaking.countDown();
        WebStandIn.await(() -> tts.getSpokenTextList().size() == 3);
        // The article is spoken in three parts split at its sentence ends, each later part keeping
        // its leading space and the last a single space.
        assertEquals(Arrays.asList("ठंड के कारण स्कूल दस बजे से खुलेंगे", " यह आदेश पूरे सप्ताह लागू रहेगा", " "), tts.getSpokenTextList());
        // the closing "done" utterance turns the item back into play
        assertEquals("play", menu(details).findItem(R.id.play).getTitle());

        speaking = busy();
        menu(details).performIdentifierAction(R.id.play, 0);
        // A second press while the first is still queued stops the engine and brings back play
        // before anything is spoken.
        menu(details).performIdentifierAction(R.id.play, 0);
        assertTrue(tts.isStopped());
        assertEquals("play", menu(details).findItem(R.id.play).getTitle());
        // Lets go of the held task so that it does not block the executor for later work.
        speaking.countDown();
    }

    @Test
    public void readAloudWithoutHindiSaysSo() throws Exception {
        WPPostDetails details = open(0);
        // Under Robolectric's own engine the app's locale is never taken, so this init reports the
        // language missing.
        shadowOf(details.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("This Language is not supported", ShadowToast.getTextOfLatestToast());
        assertFalse(menu(details).findItem(R.id.play).isVisible());
    }

    @Test
    public void shareSendsToWhatsAppElseToast() throws Exception {
        WPPostDetails details = open(0);
        // No com.whatsapp package is installed yet, so share only shows a toast.
        menu(details).performIdentifierAction(R.id.share, 0);
        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(details.getPackageManager()).installPackage(whatsApp);
        menu(details).performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the title in asterisks and quotes, then the share text from the
        // string resources.
        assertEquals("*'बिहार में शीतलहर, स्कूलों का समय बदला'*, " + details.getString(R.string.share_detail_txt),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upGoesBackToTheList() throws Exception {
        WPPostDetails details = open(0);
        // android.R.id.home is the up arrow in the toolbar.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
