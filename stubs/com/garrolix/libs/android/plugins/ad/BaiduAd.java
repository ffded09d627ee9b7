// Stand-in for the Baidu Mobads ad network plugin and its SDK (not available): configured like the others, every request ends in no fill.
package com.garrolix.libs.android.plugins.ad;

import unnamed.NoFillAdProvider;

public class BaiduAd extends NoFillAdProvider {
    public BaiduAd() {
        super(7);
    }
}
