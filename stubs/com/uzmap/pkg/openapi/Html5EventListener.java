/**
 * Stand-in for the APICloud engine's Html5EventListener (com.uzmap.pkg.openapi, not served here):
 * receives the events a page sends under one name (see ExternalActivity).
 */
package com.uzmap.pkg.openapi;

public abstract class Html5EventListener {

    private final String eventName;

    public Html5EventListener(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /** extra is an org.json.JSONObject (empty when the page sent none). */
    public abstract void onReceive(WebViewProvider provider, Object extra);
}
