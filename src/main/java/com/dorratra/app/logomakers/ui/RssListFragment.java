/*
 * Shows the RSS article list. After the view is created, it loads the feed from RssFeedManager on
 * an io thread, hands results to ArticleAdapter on the main thread, and switches the progress bar,
 * error text and retry button. The first load may use the cache, while pull to refresh and retry
 * bypass it. Each view creation also clears the new-feed preference and posts a tab refresh event.
 * The host activity must implement both listener interfaces: the adapter sends link clicks to it,
 * and the toolbar back arrow calls its onFeedReady.
 */
package com.dorratra.app.logomakers.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorratra.app.logomakers.common.EmptyObserver;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.FontHelper;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.rss.ArticleAdapter;
import com.dorratra.app.logomakers.rss.RssChannel;
import com.dorratra.app.logomakers.rss.RssFeedListener;
import com.dorratra.app.logomakers.rss.RssFeedManager;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import timber.log.Timber;

public class RssListFragment extends Fragment implements DorraTraToolbar.ToolbarButtonListener {
    @BindView(R.id.rss_list_toolbar)
    DorraTraToolbar toolbar;
    @BindView(R.id.rss_list_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rss_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.rss_list_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rss_list_try_again_btn)
    TextView reloadBtn;
    @BindView(R.id.rss_list_error_text_view)
    TextView errorTextView;

    /**
     * Created empty in setupRecyclerView and filled when a non-null feed arrives.
     */
    private ArticleAdapter adapter;
    /**
     * Both listeners are the host activity, cast from the context in onAttach.
     */
    private ArticleAdapter.OnLinkClickListener listener;
    private RssFeedListener activityListener;

    public static RssListFragment newInstance() {
        return new RssListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // onAttach runs before onCreateView and onViewCreated, so listener is already set when
            // setupRecyclerView passes it to the adapter.
            listener = (ArticleAdapter.OnLinkClickListener) context;
            activityListener = (RssFeedListener) context;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the activity lacking the interfaces.
            throw new ClassCastException(getActivity().toString()
                    + " must implement needed Listeners");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss_list, container, false);
        ButterKnife.bind(this, view);

        // The start icon is a back arrow. Its click is handled in onButtonClick.
        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setTitleRes(R.string.rss_title)
                .setTitleStyle(FontHelper.TextStyle.PacificoRegular)
                .setTitleSizeRes(R.dimen.toolbar_title_text_size_large)
                .setTitleColorRes(R.color.white);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

        swipeRefreshLayout.setColorSchemeResources(R.color.cream_purple_light, R.color.cream_purple);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshFeed());
        // The first load passes false, so RssFeedManager may serve a cached feed, whereas swipe
        // and retry pass true.
        loadFeed(false);
        markFeedRead();
    }

    private void refreshFeed() {
        // showProgress turns the spinner off again as soon as loadFeed shows the progress bar or
        // an error, or when the result arrives.
        swipeRefreshLayout.setRefreshing(true);
        loadFeed(true);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Glide.with(this) ties image loading to this fragment's lifecycle.
        adapter = new ArticleAdapter(null, Glide.with(this), listener);
        recyclerView.setAdapter(adapter);
    }

    private void markFeedRead() {
        // The preference is cleared before the event is posted, so anything reacting to
        // EVENT_REFRESH_TABS sees the cleared value.
        PreferenceStore.putBooleanByRes(R.string.pref_has_new_rss_feed, false);
        AppUtils.postToMainThread(new Runnable() {
            @Override public void run() {
                EventBus.getInstance().post(EventBus.EVENT_REFRESH_TABS);
            }
        });
    }

    private void loadFeed(boolean noCache) {
        // Returns early when AppUtils reports the fragment unusable. The show methods repeat this
        // check because they also run from the asynchronous feed callbacks.
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }

        // Without a network no request is made: the error text and retry button appear and the
        // progress bar hides.
        if (AppUtils.isNetworkConnected(getContext())) {
            showError(false);
            showProgress(true);
            fetchFeed(noCache);
        } else {
            showError(true);
            showProgress(false);
        }
    }

    private void showProgress(boolean show) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Each call stops the swipe spinner, whether the bar is shown or hidden, so during a
        // refresh the spinner gives way to the progress bar.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showError(boolean isError) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
        // The retry button is visible exactly when the error text is.
        reloadBtn.setVisibility(!isError ? View.GONE : View.VISIBLE);
    }

    private void fetchFeed(boolean noCache) {
        // Fetching and processing happen on an io thread, and the observer runs on the main
        // thread, where the views may be changed.
        RssFeedManager.getInstance().getFeedObservable(noCache)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createFeedObserver());
    }

    private rx.Observer<RssChannel> createFeedObserver() {
        return new EmptyObserver<RssChannel>() {
            @Override public void onError(Throwable e) {
                Timber.e(e, "Error fetching and processing RSS feed");
                // A failed fetch shows the same error state as having no network, so the retry
                // button can restart the load.
                showError(true);
                showProgress(false);
            }

            // A null feed leaves the current list unchanged, shows a toast and ends the progress.
            @Override public void onNext(RssChannel feed) {
                if (feed == null) {
                    Toast.makeText(getContext(),
                            getString(R.string.general_error_try_again), Toast.LENGTH_LONG).show();
                    showProgress(false);
                } else {
                    // A non-null feed replaces the adapter's items with the feed's item list.
                    adapter.setItems(feed.getItems());
                    showProgress(false);
                }
            }
        };
    }

    @OnClick(R.id.rss_list_try_again_btn)
    void onReloadClick() {
        loadFeed(true);
    }

    @Override public void onButtonClick(View button, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Only the Start slot, the back arrow set in onCreateView, has a case, so clicks in other
        // slots do nothing.
        switch (slot) {
            case Start:
                // Goes through onFeedReady, so the activity performs its own back action.
                if (!AppUtils.isActivityUnusable(getActivity())
                        && activityListener != null) {
                    activityListener.onFeedReady();
                }
                break;
        }
    }
}
