/*
 * Mutable holder for one entry with an int count and title, summary and url text; each setter
 * stores its argument unchanged, so unset text reads as null and count as 0.
 */
package com.bellenex.history;

public class ItemData {
    private int count;
    private String title, summary, url;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
