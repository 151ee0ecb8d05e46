package com.pelrelia.motogpmanager.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * An RSS 2.0 document as read by XmlRequest: the channel and its items. Elements the app does not
 * use are skipped (strict=false), and an item may lack any of its fields.
 */
@Root(name = "rss", strict = false)
public class Rss {

    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {

        @ElementList(inline = true, entry = "item", required = false)
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * One feed entry; the link is the article page, which also identifies the entry in FeedDatabase.
     */
    @Root(name = "item", strict = false)
    public static class Item {

        @Element(name = "title", required = false)
        private String title;

        @Element(name = "link", required = false)
        private String link;

        @Element(name = "description", required = false)
        private String description;

        @Element(name = "pubDate", required = false)
        private String pubDate;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getDescription() {
            return description;
        }

        public String getPubDate() {
            return pubDate;
        }
    }
}
