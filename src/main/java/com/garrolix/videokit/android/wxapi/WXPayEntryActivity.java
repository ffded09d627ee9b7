/*
 * Declares the payment entry activity, with all behaviour coming from WXPayEntryBase.
 */
package com.garrolix.videokit.android.wxapi;

import unnamed.WXPayEntryBase;

public class WXPayEntryActivity extends WXPayEntryBase {
}
