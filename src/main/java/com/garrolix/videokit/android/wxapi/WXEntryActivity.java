/*
 * Declares the entry activity, with all behaviour coming from WXEntryBase.
 */
package com.garrolix.videokit.android.wxapi;

import unnamed.WXEntryBase;

public class WXEntryActivity extends WXEntryBase {
}
