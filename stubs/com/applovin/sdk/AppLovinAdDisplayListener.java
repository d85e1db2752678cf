// Stand-in for the AppLovin SDK: only the members that AdHandler calls; no network.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
