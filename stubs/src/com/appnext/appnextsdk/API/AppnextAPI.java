/*
 * Stand-in for the Appnext SDK, which is not served: the native ads API, here only so that
 * RankAndShareActivity compiles. The app never creates it (its Appnext list is switched off).
 */
package com.appnext.appnextsdk.API;

public class AppnextAPI {

    public void loadAds(AppnextAdRequest request) {
    }

    public void adClicked(AppnextAd ad) {
    }
}
