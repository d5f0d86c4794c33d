/*
 * Tests RssFeedManager's singleton feed pipeline and the RssActivity list built on it, against a
 * StubServer started once for the class. The manager parses a cached text file from FileUtils,
 * which the tests either write directly or leave to the download. getFeedObservable(reload) is
 * made synchronous with toBlocking().single(). UI updates arrive as posted callbacks, so the tests
 * drain the main looper by hand, polling in bounded loops. The error test deletes the cache and
 * points http.proxyPort at a closed port to force a failed download, then restores the property.
 */
package com.dorratra.app.logomakers.rss;

import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.logomakers.ui.RssActivity;
import com.dorratra.app.logomakers.ui.RssWebViewFragment;
import com.dorratra.app.stubs.server.StubServer;
import com.postermaker.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Grow tab (the article list loaded from the server stand-in, an article opened in the
 * web view, the tab's new-article badge) and the feed parsing that it rests on, with its error
 * paths (a feed that is not XML, a download that fails).
 */
@RunWith(RobolectricTestRunner.class)
public class RssFeedManagerTest {

    /**
     * Starts the server once for all tests in the class, not per test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Runs every task posted to the main looper so far; the tests call this wherever a callback
     * must have happened before a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Where the manager keeps the feed text. Writing it directly lets the parsing tests use reload
     * false and skip the network.
     */
    private static File feedFile() {
        return FileUtils.getFile("misc", "rss_input.txt");
    }

    private static void writeFeed(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(feedFile())) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the error a feed load ends with, or throws AssertionError if the load succeeds. An
     * IllegalStateException is returned as is. It must be caught first, since it is also a
     * RuntimeException. Any other RuntimeException is taken as a wrapper from the blocking call,
     * for example around the checked XmlPullParserException, and its cause is returned.
     */
    private static Throwable feedError(boolean reload) {
        try {
            RssFeedManager.getInstance().getFeedObservable(reload).toBlocking().single();
        } catch (IllegalStateException e) {
            return e;
        } catch (RuntimeException e) {
            return e.getCause();
        }
        throw new AssertionError("the feed loaded");
    }

    /**
     * Searched within the Grow tab button, so only that tab's indicator view is returned.
     */
    private static View growBadge(MainContainerActivity main) {
        return main.findViewById(R.id.bottom_tab_grow_btn).findViewById(R.id.edit_bottom_tab_indicator_view);
    }

    @Test
    public void growTabListsServerArticlesOpensOneAndClearsItsBadge() throws Exception {
        // Both first-run flags are stored before the activity starts, so those steps count as
        // done.
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);
        PreferenceStore.putBooleanByRes(R.string.pref_user_saw_new_logo_promo, true);
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // The startup tasks fetch the feed; its articles are new, so the Grow tab lights up.
        for (int i = 0; i < 600 && growBadge(main).getVisibility() != View.VISIBLE; i++) {
            // Up to 600 rounds of 100 ms, about a minute. The looper is drained each round so the
            // startup fetch's callbacks can turn the badge on.
            idle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, growBadge(main).getVisibility());

        main.findViewById(R.id.bottom_tab_grow_btn).performClick();
        // Robolectric only records the started intent, so RssActivity is built from that intent by
        // hand.
        Intent toRss = shadowOf(main).getNextStartedActivity();
        assertEquals(RssActivity.class.getName(), toRss.getComponent().getClassName());
        RssActivity rss = Robolectric.buildActivity(RssActivity.class, toRss).setup().get();
        RecyclerView list = rss.findViewById(R.id.rss_list_recycler_view);
        // Up to 300 rounds, about 30 seconds, for the two articles to reach the adapter.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, rss.findViewById(R.id.rss_list_progress_bar).getVisibility());
        // Opening the list marks the articles read, and the tab's badge goes out.
        assertFalse(PreferenceStore.getBooleanByRes(R.string.pref_has_new_rss_feed, true));
        assertEquals(View.GONE, growBadge(main).getVisibility());
        // The white title stands on the toolbar's tint over its default background, readable at 4.5:1.
        View toolbar = rss.findViewById(R.id.rss_list_toolbar);
        // The toolbar's visible colour is its tint when one is set; otherwise it is the plain
        // ColorDrawable background.
        double title = Color.luminance(((TextView) toolbar.findViewById(R.id.toolbar_middle_title_text_view)).getCurrentTextColor());
        double back = Color.luminance(toolbar.getBackgroundTintList() != null
                ? toolbar.getBackgroundTintList().getDefaultColor() : ((ColorDrawable) toolbar.getBackground()).getColor());
        // Contrast ratio is (lighter + 0.05) / (darker + 0.05). For white on black, luminances 1
        // and 0 give 1.05 / 0.05 = 21.
        assertTrue((Math.max(title, back) + 0.05) / (Math.min(title, back) + 0.05) >= 4.5);

        // The list is measured and laid out at an exact 1080 by 1920, so a view holder for adapter
        // position 0 exists before it is asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Five ways to make your logo stand out",
                ((TextView) row.findViewById(R.id.rss_item_title)).getText().toString());
        row.performClick();
        // The fragment transaction from the click runs on the looper, so the looper is drained
        // before the fragment is found by its simple class name.
        idle();
        RssWebViewFragment web = (RssWebViewFragment) rss.getSupportFragmentManager()
                .findFragmentByTag(RssWebViewFragment.class.getSimpleName());
        assertEquals("https://news.example/articles/logo-stand-out", web.getArguments().getString("extra_url"));

        // A link to another site that no installed app opens leaves the article shown.
        shadowOf(rss.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent. The
        // client must cope with that: it returns true, so the web view does not load the link
        // itself, and the activity stays open.
        WebView page = web.getView().findViewById(R.id.rss_web_view);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/offer"));
        assertFalse(rss.isFinishing());
    }

    @Test
    public void feedParsingKeepsItemFieldsInOrderAndIgnoresChannelTags() throws Exception {
        // Channel-level title and link must not become items. Also covered: a media:content url
        // attribute, non-ASCII title text, and items with fewer fields or none.
        writeFeed("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>Channel</title><link>https://news.example/</link>"
                + "<item><title>Ünïcode first</title><link>https://news.example/1</link>"
                + "<pubDate>Tue, 15 Dec 2026 10:00:00 +0000</pubDate><media:content url=\"http://img.example/1.png\"/></item>"
                + "<item><title>Second</title></item>"
                + "<item></item></channel></rss>");
        // With reload false, the manager parses the file just written.
        List<RssItem> items = RssFeedManager.getInstance().getFeedObservable(false).toBlocking().single().getItems();
        assertEquals(3, items.size());
        assertEquals("Ünïcode first", items.get(0).getTitle());
        assertEquals("https://news.example/1", items.get(0).getLink());
        assertEquals("http://img.example/1.png", items.get(0).getImageUrl());
        assertEquals("Second", items.get(1).getTitle());
        // Missing tags read as null, not as empty strings.
        assertNull(items.get(1).getLink());
        assertNull(items.get(2).getTitle());
        // The first item's date is the feed's latest.
        assertEquals(1797328800000L, RssFeedManager.getInstance().getLatestArticleDate().getTime());
    }

    @Test
    public void feedThatIsNotXmlOrCannotBeDownloadedEndsInAnError() throws Exception {
        // The title element is never closed, so parsing fails partway with a malformed-XML error.
        writeFeed("<rss><channel><item><title>Cut off</item></channel></rss>");
        assertTrue(feedError(false) instanceof XmlPullParserException);
        // After a failed parse, the latest article date is 0.
        assertEquals(0L, RssFeedManager.getInstance().getLatestArticleDate().getTime());
        // The article list then shows the error and its retry button instead of loading on.
        RssActivity rss = Robolectric.buildActivity(RssActivity.class).setup().get();
        // The list screen reads the same broken file and must stop showing progress.
        waitFor(() -> rss.findViewById(R.id.rss_list_progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, rss.findViewById(R.id.rss_list_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, rss.findViewById(R.id.rss_list_error_text_view).getVisibility());
        assertEquals(View.VISIBLE, rss.findViewById(R.id.rss_list_try_again_btn).getVisibility());

        // The server can't be reached: nothing is saved, the load fails and no new article is flagged.
        assertTrue(feedFile().delete());
        // http.proxyPort is a JVM-wide property, so its value is saved for the finally block.
        String port = System.getProperty("http.proxyPort");
        int closedPort;
        // Binding port 0 takes a free port from the system. Closing the socket right away leaves a
        // port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing http.proxyPort at the closed port makes the download fail.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            // A failed download ends in an IllegalStateException, which feedError returns
            // unwrapped.
            assertTrue(feedError(true) instanceof IllegalStateException);
            // refreshFeed runs against the unreachable port too, so the checks below cover its
            // result as well.
            RssFeedManager.getInstance().refreshFeed();
        } finally {
            // Restored in finally, so a failing assertion does not leave the closed port set for
            // later tests.
            System.setProperty("http.proxyPort", port);
        }
        // A missing file also reports length 0. This therefore holds only if the failed download
        // wrote no content.
        assertEquals(0L, feedFile().length());
        // The false default lets an absent flag pass; only a stored true fails.
        assertFalse(PreferenceStore.getBooleanByRes(R.string.pref_has_new_rss_feed, false));
    }
}
