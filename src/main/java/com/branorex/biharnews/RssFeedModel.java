package com.branorex.biharnews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One news item read from a feed. Items sort newest first by pubDate, which parseFeed brings to the
 * form "EEE,dd MMM yy HH:mm:ss Z"; an item whose date does not parse sorts after the dated ones.
 */
public class RssFeedModel implements Comparable<RssFeedModel> {
    public String title;
    public String link;
    public String description;
    public String pubDate;
    public String time;
    public String image;

    public RssFeedModel(String title, String link, String description, String pubDate, String time, String image) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
        this.time = time;
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int compareTo(RssFeedModel other) {
        Date date = parseDate(pubDate);
        Date otherDate = parseDate(other.pubDate);
        if (date == null || otherDate == null) {
            return date == otherDate ? 0 : (date == null ? 1 : -1);
        }
        return otherDate.compareTo(date);
    }

    private static Date parseDate(String pubDate) {
        try {
            return new SimpleDateFormat("EEE,dd MMM yy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate);
        } catch (Exception e) {
            return null;
        }
    }
}
