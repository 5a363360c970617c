/*
 * A mutable holder for the settings of one web page load: the URL, full-screen and event flags,
 * title, POST body, extra headers and scheme actions. The header map and the scheme action list
 * stay null until something is first set or added, so readers must handle null from getHeaders and
 * getSchemeActions. Both getters return the stored collection itself, so changes made by callers
 * show up in this object.
 */
package kr.co.callalin.mdev.android.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo {

    private String url;

    /**
     * Both flags default to false, so a page loads windowed and not as an event page unless a
     * setter changes them.
     */
    private boolean fullScreen = false;

    private boolean eventWeb = false;

    private String title;

    private String postData;

    private Map<String, String> headers;

    private List<NXPSchemeAction> schemeActions;

    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this();
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPostData(@Nullable String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    /**
     * Stores the caller's map as it is and replaces any headers added before; later setHeader
     * calls put entries into that same map.
     */
    public void setHeaders(@NonNull Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Creates an insertion-ordered map on first use. Setting the same key again overwrites its
     * value, so setting "A" to 1 and then "A" to 2 leaves one entry, A=2.
     */
    public void setHeader(@NonNull String key, String value) {
        if(headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Duplicates are not checked, so adding the same scheme twice keeps two entries in the order
     * they were added.
     */
    public void addSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener schemeActionListener) {
        if(schemeActions == null) {
            schemeActions = new ArrayList<>();
        }
        schemeActions.add(new NXPSchemeAction(scheme, schemeActionListener));
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url:").append(url).append(" ");
        sb.append("fullScreen:").append(fullScreen).append(" ");
        sb.append("title:").append(title).append(" ");
        sb.append("eventWeb:").append(eventWeb).append(" ");
        sb.append("postData:").append(postData).append(" ");
        sb.append("headers:").append(headers).append(" ");
        sb.append("schemeActions:").append(schemeActions);
        return sb.toString();
    }


    /**
     * A non-static inner class, so each instance also holds a reference to the NXPWebInfo that
     * created it.
     */
    public class NXPSchemeAction {

        private String scheme;

        private NXPWebSchemeActionListener schemeActionListener;

        public NXPSchemeAction(@NonNull String scheme, NXPWebSchemeActionListener schemeActionListener) {
            this.scheme = scheme;
            this.schemeActionListener = schemeActionListener;
        }

        public String getScheme() {
            return scheme;
        }

        public NXPWebSchemeActionListener getSchemeActionListener() {
            return schemeActionListener;
        }

        /**
         * Only the listener can be replaced after construction; the scheme stays fixed.
         */
        public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
            this.schemeActionListener = schemeActionListener;
        }
    }

}
