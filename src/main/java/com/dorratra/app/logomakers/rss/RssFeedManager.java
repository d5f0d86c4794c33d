/*
 * Keeps the RSS feed in one file, misc/rss_input.txt, and reads articles from it. The file is
 * downloaded through a Retrofit API when AppConfig.USE_FEED_API is set, and through a direct web
 * stream otherwise. parseFeed turns the file into an RssChannel of RssItems. getFeedObservable
 * wraps the download and parse for a subscriber. getLatestArticleDate and refreshFeed compare the
 * first article's date before and after a download, and if it is newer they set a preference flag
 * and post a tab refresh event. All these methods share state only through that file on disk.
 */
package com.dorratra.app.logomakers.rss;

import com.dorratra.app.logomakers.network2.ApiClient;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.helpers.AppConfig;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

import com.dorratra.app.logomakers.logging.Logger;

/**
 * Manages downloading and parsing of the RSS feed file
 */

public class RssFeedManager {

    /**
     * volatile is needed so the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile RssFeedManager instance;

    public static RssFeedManager getInstance() {
        // Reading into a local means the common, already-created path reads the volatile field
        // only once. The second check inside the lock stops two threads from each creating an
        // instance.
        RssFeedManager result = instance;
        if (result == null) {
            synchronized (RssFeedManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new RssFeedManager();
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------
    //  Public methods
    // ------------------------------------------------------------------------

    public void downloadFeedToFile() {
        // The whole method runs on the calling thread, including the network call, and all
        // exceptions are logged and swallowed. Callers can only tell whether it worked by checking
        // the file afterwards.
        try {

            //This will download the RSS feed xml file into the rss_input.txt file
            File file = FileUtils.getFile("misc", "rss_input.txt");
            if(file != null) {
                if (AppConfig.USE_FEED_API) {
                    Logger.debug("downloadRssFeedToFile downloading from acmefeeds");
                    Call<ResponseBody> fileCall =
                            ApiClient.getClient().create(ApiClient.ResourceService.class).getRss("thebiz.xml");

                    Response<ResponseBody> response;
                    try {
                        // execute() is Retrofit's synchronous call, so this blocks until the
                        // response arrives or an IOException ends the method.
                        response = fileCall.execute();
                    } catch (IOException e) {
                        Logger.error(e, "downloadRssFeedToFile");
                        return;
                    }

                    // The file is written only for a successful response that has a body. Any
                    // other outcome leaves the existing file content untouched.
                    if (response.isSuccessful() && response.body() != null) {
                        Logger.debug("server contacted and has file");
                        // A non-null return from writeToFile is taken as success. The result is
                        // only logged.
                        boolean fileDownloaded =  FileUtils.writeToFile(response.body().byteStream(), file) != null;
                        Logger.debug("file %s download was a success? %s", "thebiz.xml", fileDownloaded);
                    }
                    else {
                        Logger.debug("RSS retrofit response failed");
                    }
                }
                else {
                    Logger.debug("downloadRssFeedToFile copying a web stream");
                    //download from the website
                    FileUtils.downloadToFile("https://feeds.example/feed/shortfeed", file);
                }
            }
            else {
                Logger.debug("downloadRssFeedToFile file is NULL");
            }
        }
        catch (Exception ex) {
            Logger.error(ex, "getRssChannelToFile failed");
        }
    }

    /**
     * Returns null only for a null file. Stream and XML errors propagate to the caller as
     * exceptions.
     */
    private RssChannel parseFeed(File inputFile) throws Exception{

        if(inputFile == null) {
            Logger.debug("parseFeedFromFile file is NULL");
            return null;
        }

        RssChannel rssChannel = null;
        RssItem rssItem = null;
        boolean insideItem = false;

        // Create a new XmlPullParserFactory instance
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace processing off, the parser reports "media:content" as its literal
        // prefixed name, which is what the comparison below matches.
        factory.setNamespaceAware(false);

        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new FileInputStream(inputFile), "UTF-8");

        // One RssItem collects fields until its closing item tag, where it is added and replaced
        // by a fresh one.
        rssItem = new RssItem();
        rssChannel = new RssChannel();

        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                // Tag names are matched case-insensitively. Title, link and similar tags outside
                // an item, such as the channel's own title, are skipped because insideItem is
                // false.
                if (xpp.getName().equalsIgnoreCase("item")) {
                    insideItem = true;
                } else if (xpp.getName().equalsIgnoreCase("title")) {
                    // nextText reads the element's text and leaves the parser on its END_TAG, so
                    // the next() at the bottom of the loop moves past that element.
                    if (insideItem)
                        rssItem.setTitle(xpp.nextText());
                } else if (xpp.getName().equalsIgnoreCase("link")) {
                    if (insideItem)
                        rssItem.setLink(xpp.nextText());
                } else if (xpp.getName().equalsIgnoreCase("pubDate")) {
                    if (insideItem)
                        rssItem.setPubDate(xpp.nextText());
                } else if (xpp.getName().equalsIgnoreCase("description")) {
                    if (insideItem)
                        rssItem.setDescription(xpp.nextText());
                } else if (xpp.getName().equalsIgnoreCase("media:content")) {
                    // The image URL comes from the url attribute, not element text, so no text is
                    // consumed here.
                    if (insideItem)
                        rssItem.setImageUrl(xpp.getAttributeValue(null, "url"));
                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                if (xpp.getName().equalsIgnoreCase("item")) {
                    insideItem = false;
                    // Items are added in document order, so index 0 is the first item in the file.
                    rssChannel.getItems().add(rssItem);
                    rssItem = new RssItem();
                }
            }
            eventType = xpp.next();
        }
        return rssChannel;
    }

    /**
     * Get an observable that emits the parsed RSS channel, downloading the feed
     * first when the file is missing or empty or a reload is requested
     */
    public Observable<RssChannel> getFeedObservable(final boolean reload) {

        // The body runs on each subscription, on whatever thread subscribes, and may block on the
        // download.
        return Observable.create(new Observable.OnSubscribe<RssChannel>() {
            @Override
            public void call(Subscriber<? super RssChannel> observer) {
                RssChannel rssChannel;
                try {

                    File file = FileUtils.getFile("misc", "rss_input.txt");
                    // A download happens if the file is missing, empty or a reload is requested.
                    // When file is null, downloadFeedToFile finds the same null file and writes
                    // nothing, so the check below reports an error.
                    if(file == null || file.length() == 0 || reload) {
                        Logger.debug("getRssChannelToFileObservable %s, downloading...",
                                reload ? "reload is true" : "file is NULL or 0 length" );
                        //go and get the file
                        downloadFeedToFile();
                    }
                    // The length is checked again because a failed download leaves no sign except
                    // the file's size.
                    if(file != null && file.length() > 0) {
                        rssChannel = parseFeed(file);
                    }
                    else {
                        // The return stops onNext from being sent after onError.
                        observer.onError(new IllegalStateException("RSS File is empty after trying to download content"));
                        return;
                    }
                }
                catch( Exception ex) {
                    Logger.debug("getRssChannelObservable", ex);
                    observer.onError(ex);
                    return;
                }
                // On success, exactly one channel is emitted, followed by completion.
                observer.onNext(rssChannel);
                observer.onCompleted();

            }
        });
    }

    /**
     * Get the latest article's pub date from the feed file
     * @return the pub date, or the epoch if it can't be read
     */
    public Date getLatestArticleDate() {
        Date articleDate = null;
        try {
            File file = FileUtils.getFile("misc", "rss_input.txt");
            if (file != null && file.length() > 0) {
                RssChannel rssChannel = parseFeed(file);
                if (rssChannel != null) {
                    // If the feed has no items, get(0) throws. The catch below handles that, and
                    // the method returns the epoch.
                    RssItem latestArticle = rssChannel.getItems().get(0);
                    if (latestArticle != null) {
                        String rssDateString = latestArticle.getPubDate();
                        if (rssDateString != null) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                            articleDate = inputFormat.parse(rssDateString);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.debug("getLatestArticleDateFromFeedFile", ex);
        }
        // The epoch fallback makes any readable date count as newer in refreshFeed. For example,
        // with no file beforehand, the first successful download always sets the flag.
        if(articleDate == null) return new Date(0);
        return articleDate;
    }

    /**
     * Download the feed again and, if it has a newer article, flag and announce it
     */
    public void refreshFeed() {
        // The old date has to be read before the download, because downloadFeedToFile overwrites
        // the same file.
        Date latestArticleDate = getLatestArticleDate();
        downloadFeedToFile();
        Date newArticleDate = getLatestArticleDate();
        // Only a strictly later date counts. If the first article's date is the same before and
        // after, no flag is set and no event is posted.
        if(newArticleDate.after(latestArticleDate)) {
            PreferenceStore.putBooleanByRes(R.string.pref_has_new_rss_feed, true);
            // The event is posted on the main thread instead of the thread that ran refreshFeed.
            AppUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(EventBus.EVENT_REFRESH_TABS);
                }
            });
        }
    }

}
