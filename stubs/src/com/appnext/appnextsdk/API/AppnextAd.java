/*
 * Stand-in for the Appnext SDK, which is not served: one native ad, as a type only.
 */
package com.appnext.appnextsdk.API;

public class AppnextAd {
}
