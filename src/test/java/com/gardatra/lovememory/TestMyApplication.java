package com.gardatra.lovememory;

import com.facebook.soloader.SoLoader;

/** The host's part: Robolectric runs this in place of MyApplication; Fresco's SoLoader has no native library folder here. */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
