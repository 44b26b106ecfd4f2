/*
 * Initializes the Mobile Ads SDK once when the app process starts, with InitListener.INSTANCE as
 * completion listener.
 */
package com.sellebex.bts;

import android.app.Application;

import app.adapter.InitListener;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, InitListener.INSTANCE);
    }
}
