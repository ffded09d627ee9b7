// Stand-in for the Chartboost ad network plugin and its SDK (not available): configured like the others, every request ends in no fill.
package com.garrolix.libs.android.plugins.ad;

import unnamed.NoFillAdProvider;

public class ChartboostAd extends NoFillAdProvider {
    public ChartboostAd() {
        super(2);
    }
}
