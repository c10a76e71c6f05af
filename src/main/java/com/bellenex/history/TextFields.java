/*
 * Plain mutable holder for six text parts of one item: title, subtitle, body, footer, link and
 * tag, each with a getter and setter.
 */
package com.bellenex.history;

public class TextFields {
    /**
     * Setters store the given reference unchanged with no checks, so a field never set or set to
     * null reads back as null.
     */
    private String title;
    private String subtitle;
    private String body;
    private String footer;
    private String link;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
