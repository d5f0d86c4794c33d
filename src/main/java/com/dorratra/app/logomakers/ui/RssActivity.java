/*
 * Hosts the RSS screens in one container. On a fresh start it places the article list there. Each
 * link click adds a web-view fragment on top and puts it on the back stack under its class-name
 * tag. Back presses go first to that page's own history. onFeedReady is called by both fragments
 * and runs the default back handling, which pops the page or closes the activity.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dorratra.app.logomakers.rss.ArticleAdapter;
import com.dorratra.app.logomakers.rss.RssFeedListener;
import com.postermaker.app.R;
import timber.log.Timber;

public class RssActivity extends AppCompatActivity implements ArticleAdapter.OnLinkClickListener,
        RssFeedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rss);
        ButterKnife.bind(this);

        // Skipped when restoring, so the fragment that the fragment manager brings back is kept
        // and not replaced by a new list.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rss_container, RssListFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The lookup uses the same tag as onLinkClick, so it finds a fragment only while an
        // article page has been added.
        RssWebViewFragment rssWebViewFragment =
                (RssWebViewFragment) getSupportFragmentManager().findFragmentByTag
                        (RssWebViewFragment.class.getSimpleName());
        // If the web view stepped back a page, the press is consumed. Otherwise the default
        // handling pops the back stack or finishes the activity.
        if (rssWebViewFragment != null && rssWebViewFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLinkClick(String link) {
        Timber.i("onRssItemClick %s", link);

        RssWebViewFragment rssWebViewFragment = RssWebViewFragment.newInstance(link);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace, leaves the list fragment under the page, so popping the back stack
        // shows the list again.
        transaction.add(R.id.rss_container, rssWebViewFragment,
                RssWebViewFragment.class.getSimpleName());
        transaction.addToBackStack(RssWebViewFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onFeedReady() {
        // Calls super directly and skips this class's override, so the web view's page history is
        // not consulted.
        super.onBackPressed();
    }
}
