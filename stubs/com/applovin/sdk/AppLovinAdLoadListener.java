// Stand-in for the AppLovin SDK: only the members that AdHandler calls; no network.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
