/**
 * Stand-in for the APICloud engine's WebViewProvider (com.uzmap.pkg.openapi, not served here): the
 * page an event came from, handed to Html5EventListener.onReceive.
 */
package com.uzmap.pkg.openapi;

public interface WebViewProvider {
}
