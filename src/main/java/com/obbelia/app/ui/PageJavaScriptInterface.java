/*
 * Extracts a short text summary and the first image address from a page's HTML passed in from page
 * script, storing both in fields that Java code reads later through the getters. The constructor's
 * page address is used only to make a relative image src absolute.
 */
package com.obbelia.app.ui;

import android.webkit.JavascriptInterface;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本类型主要用于js向java交互操作的相关功能。
 */
class PageJavaScriptInterface {
    private String pageSummary = "";
    private String imgUrl = "";
    /**
     * Stays null when the constructor's string is not a valid URI, and fillHtml then keeps the
     * image src exactly as found.
     */
    private URI pageUrl;

    public PageJavaScriptInterface(String websitePage) {
        try {
            pageUrl = new URI(websitePage);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public String getPageSummary() {
        return pageSummary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @JavascriptInterface
    public void fillHtml(String html) {

        Pattern p = Pattern.compile("<meta\\s+name=[\"']description[\"']\\s+content=[\"']([^\"']+)[\"']>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(html);
        try {
            if (matcher.find()) {
                pageSummary = matcher.group(1);
            } else {
                // Runs only when no description meta tag matches; that tag must list name before
                // content. Without "<body" or "</body>", indexOf gives -1 and substring throws, so
                // the catch stores the fixed fallback text. Otherwise the tags and &nbsp; are
                // stripped, the text is trimmed and then cut to 50 characters.
                pageSummary = html.substring(html.indexOf("<body"), html.lastIndexOf("</body>"));
                pageSummary = pageSummary.replaceAll("<[^>]+>|&nbsp;", "").trim();
                if (pageSummary.length() > 50) {
                    pageSummary = pageSummary.substring(0, 50);
                }
            }
        } catch (Exception e) {
            pageSummary = "没有找到页面摘要！";
        }

        Pattern p1 = Pattern.compile("<img\\s+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(html);
        if (m1.find()) {
            imgUrl = m1.group(1);
            if (pageUrl != null) {
                try {
                    // Only the first img whose src directly follows the tag name is used;
                    // resolving "../x.png" against a page under /a/b/ yields /a/x.png.
                    imgUrl = pageUrl.resolve(imgUrl).toString();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
