/*
 * Reward video listener used by toGetMorePoints. It closes the loading dialog once the ad appears
 * or fails. On a reward it shows a success toast and refreshes the account so the cached AdConfig
 * picks up the new score.
 */
package com.garrolix.libs.android.plugins.activity;

import unnamed.AccountManager;
import unnamed.RewardAdListener;
import unnamed.StringRes3;

public class ScoreRewardAdListener extends RewardAdListener {

    private final AdAppCompatActivity activity;

    public ScoreRewardAdListener(AdAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(int code) {
        activity.hideProgressDialog();
        activity.toastError(StringRes3.rewardAdFailed);
    }

    @Override
    public void onRewarded(int code) {
        activity.toastSuccess(StringRes3.rewardAdSuccess);
        // The result is ignored; the call only refreshes the cached account data that later score
        // checks read.
        AccountManager.getInstance().refreshAccountInfo(activity.getApp(), (success, accountInfo) -> {
        });
    }

    @Override
    public void onAdShown(int code) {
        activity.hideProgressDialog();
    }
}
