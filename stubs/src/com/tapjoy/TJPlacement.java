/*
 * Stand-in for the Tapjoy SDK, which is not served: a placement whose request is filled at once.
 */
package com.tapjoy;

/**
 * requestContent reports success with content, then content ready, on the calling thread.
 * showContent reports show, then dismiss.
 */
public class TJPlacement {

    private final String mName;
    private final TJPlacementListener mListener;
    private boolean mContentAvailable = false;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public void requestContent() {
        mContentAvailable = true;
        mListener.onRequestSuccess(this);
        mListener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return mContentAvailable;
    }

    public boolean isContentReady() {
        return mContentAvailable;
    }

    public void showContent() {
        mListener.onContentShow(this);
        mListener.onContentDismiss(this);
    }

    public String getName() {
        return mName;
    }
}
