package com.pelrelia.motogpmanager.rss;

/**
 * Gives RssFragment its log tag ("RssMotoGP"); nothing else uses it.
 */
public class RssMotoGP {
}
