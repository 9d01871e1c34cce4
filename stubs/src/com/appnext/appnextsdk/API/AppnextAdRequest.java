/*
 * Stand-in for the Appnext SDK, which is not served: a native ads request with the chained setters
 * the app calls. Nothing loads ads, so no value is kept.
 */
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

    public AppnextAdRequest setCount(int count) {
        return this;
    }

    public AppnextAdRequest setCategory(String category) {
        return this;
    }

    public AppnextAdRequest setPostback(String postback) {
        return this;
    }
}
