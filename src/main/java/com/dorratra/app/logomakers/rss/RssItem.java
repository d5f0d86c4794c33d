/*
 * A plain holder for one feed entry's title, link, publication date string, image URL and
 * description, all stored as strings exactly as parsed. Fields stay null when their tags are
 * absent from the item.
 */
package com.dorratra.app.logomakers.rss;

public class RssItem {

    private String title;
    private String link;
    private String pubDate;
    private String imageUrl;
    private String description;

    /* Getters and setters */

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // The values are joined without escaping. A null field appears as the text null inside
        // quotes.
        return "{\"title\": \"" + title
                + "\",\"link\": \"" + link
                + "\",\"image\": \"" + imageUrl
                + "\",\"description\": \"" + description
                + "\",\"pubDate\": \"" + pubDate + "\"}";
    }
}
