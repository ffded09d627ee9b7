/*
 * Screen with no UI: it hands the intent that launched it, or any later one delivered while it
 * lives, to AccountManager.onActivityResult with request and result codes of 0, then finishes at
 * once.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AccountManager;
import unnamed.Logger;

public class BaseDouYinEntryActivity extends Activity {

    public static final Logger LOG = Logger.getLogger(BaseDouYinEntryActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.getInstance().onActivityResult(this, 0, 0, getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AccountManager.getInstance().onActivityResult(this, 0, 0, intent);
        finish();
    }
}
