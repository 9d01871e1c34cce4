/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: the offerwall
 * callbacks the app implements.
 */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface OfferwallListener {

    void onOfferwallInitSuccess();

    void onOfferwallInitFail(SupersonicError error);

    void onOfferwallOpened();

    void onOfferwallShowFail(SupersonicError error);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean endOfCredits);

    void onGetOfferwallCreditsFail(SupersonicError error);

    void onOfferwallClosed();
}
