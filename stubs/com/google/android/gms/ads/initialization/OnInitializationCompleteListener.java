// Stand-in for the AdMob SDK: only the members that AdHandler calls; no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
