/*
 * Shows one feed article in a WebView. newInstance stores the URL in the arguments. Once the view
 * exists, the page loads if the network is up; otherwise the error text and retry button appear.
 * Links to the two listed hosts load in place, and any other link is sent to an external app
 * through ACTION_VIEW. The host activity must implement RssFeedListener: the back button calls its
 * onFeedReady, and the activity's back key first asks handleBackPress to step back through the
 * page history.
 */
package com.dorratra.app.logomakers.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.rss.RssFeedListener;
import com.postermaker.app.R;
import timber.log.Timber;

public class RssWebViewFragment extends Fragment {
    private RssFeedListener activityListener;

    @BindView(R.id.rss_web_view)
    WebView webView;
    @BindView(R.id.rss_web_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rss_web_try_again_btn)
    TextView reloadBtn;
    @BindView(R.id.rss_web_error_text_view)
    TextView errorTextView;

    public static RssWebViewFragment newInstance(String url) {
        RssWebViewFragment f = new RssWebViewFragment();
        Bundle args = new Bundle();
        // loadPage reads back the "extra_url" key. Fragment arguments survive the fragment being
        // recreated.
        args.putString("extra_url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            activityListener = (RssFeedListener) context;
        } catch (ClassCastException e) {
            // Replaces the cast failure with a message that names the activity.
            throw new ClassCastException(getActivity().toString()
                    + " must implement RssActivityListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss_web_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setWebViewClient(new RssWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Pages may run JavaScript and use DOM storage. Pinch zoom is on, while the on-screen zoom
        // buttons stay hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The clients and settings are set before the first load, so they apply to it.
        loadPage();
    }

    private void loadPage() {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }

        if (AppUtils.isNetworkConnected(getContext())) {
            showError(false);
            showProgress(true);
            // Uses the URL stored by newInstance. The progress bar stays visible until
            // onPageStarted or onReceivedError hides it.
            webView.loadUrl(getArguments().getString("extra_url"));
        } else {
            showError(true);
            showProgress(false);
        }
    }

    private void showProgress(boolean show) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        // Unlike the list fragment, this has no swipe spinner to stop.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showError(boolean isError) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
        // The retry button is visible exactly when the error text is.
        reloadBtn.setVisibility(!isError ? View.GONE : View.VISIBLE);
    }

    private class RssWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.i("shouldOverrideUrlLoading url %s", url);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Let this WebView load links of the feed's own site
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                Timber.i("shouldOverrideUrlLoading host %s", host);
                // Only an exact host match counts, so any other subdomain of those hosts is sent
                // to an external app.
                if (!TextUtils.isEmpty(host) &&
                        (host.equals("news.example") || host.equals("www.news.example"))) {
                    Timber.i("shouldOverrideUrlLoading returning false");
                    return false;
                }
            }
            // Any other link is handed to an external app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles the link, so it stays unopened.
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Timber.i("onPageStarted");
            // The bar hides as soon as a page starts loading, not when it finishes.
            showProgress(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            showProgress(false);
            Timber.i("onReceivedError errorCode %d description %s failingUrl %s",
                    errorCode, description, failingUrl);
            // Stops the failed load and returns to the previous page when one exists, so the
            // earlier page is shown instead of the failed one.
            webView.stopLoading();
            if (webView.canGoBack()) {
                webView.goBack();
            }
            // The toast appears only when the failure comes with no network. Other errors are only
            // logged, and the error text is not shown here.
            if (!AppUtils.isNetworkConnected(getContext())) {
                Toast.makeText(getContext(), R.string.general_error_no_internet, Toast.LENGTH_LONG)
                        .show();
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @OnClick(R.id.rss_web_try_again_btn)
    void onReloadClick() {
        // With history, the current page is reloaded. Otherwise loadPage repeats the first load,
        // including the network check; for example, after an offline start no page exists, so
        // canGoBack is false and loadPage runs.
        if (webView.canGoBack()) {
            webView.reload();
        } else {
            loadPage();
        }
    }

    @OnClick(R.id.rss_web_back_btn)
    public void onBackClick() {
        // activityListener is null only before onAttach, and nothing is called while the activity
        // is unusable.
        if (!AppUtils.isActivityUnusable(getActivity())
                && activityListener != null) {
            activityListener.onFeedReady();
        }
    }

    public boolean handleBackPress() {
        // webView is null before binding and after unbind; in that case the press falls through to
        // the activity's default handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
