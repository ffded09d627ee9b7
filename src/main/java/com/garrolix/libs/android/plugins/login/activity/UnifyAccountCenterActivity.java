/*
 * Runs the account center screen: a header shows the avatar, user id, VIP state, score and a
 * sign-in or reward button, and a RecyclerView below it lists menu entries that depend on debug
 * mode, keys in the app's extra config, payment channels and the login state. onActivityCreated
 * sets the layout and calls initViews, which binds views, wires listeners, fills mItems through
 * buildMenuItems and hands that list to a MenuAdapter. Row taps come back through onMenuItemClick,
 * which switches on the entry id, and several branches first send a logged-out user to the login
 * screen. onResume, and successful redeem, sign-in and reward calls, run reloadUserInfo, whose
 * callback redraws the header from the cached AdConfig.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdComplaintActivity;
import com.garrolix.libs.android.plugins.activity.AdFeedbackTucaoActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.ad.activity.AppRecommendActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyDonateActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyOrderActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppCallback;
import unnamed.AccountManager;
import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.BaseApplication;
import unnamed.ColorIds2;
import unnamed.DensityUtils;
import unnamed.DeviceUtils;
import unnamed.DimenIds;
import unnamed.DonateResult;
import unnamed.DrawableIds;
import unnamed.ImageLoader;
import unnamed.InputDialog;
import unnamed.InterstitialHelper;
import unnamed.LayoutIds4;
import unnamed.MenuEntry;
import unnamed.MenuIds;
import unnamed.PaymentManager;
import unnamed.PromoMessage;
import unnamed.RewardAdListener;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class UnifyAccountCenterActivity extends AdAppCompatActivity implements AppCallback
{
    public RoundImageView iv_head = null;
    public View layout_vip = null;
    public View layout_score = null;
    public TextView tv_username = null;
    public TextView tv_phone = null;
    public TextView tv_vip = null;
    public TextView tv_vip_days = null;
    public TextView tv_score = null;
    /**
     * Despite their names, tv_ad_reward shows the account score and tv_channel_name shows the
     * score that a tap on btn_get_ad_reward would earn; see updateUserInfoView.
     */
    public TextView tv_ad_reward = null;
    public TextView tv_channel_name = null;
    public Button btn_bind_account = null;
    public Button btn_get_ad_reward = null;
    public TextView tv_version = null;
    public TextView tv_app_version = null;
    /**
     * Banner container; onResume shows a banner in it two seconds after each resume.
     */
    public ViewGroup xswp = null;

    /**
     * Action view of the message menu item; it stays null until onCreateOptionsMenu runs, and
     * updateMessageBadge does nothing while it is null.
     */
    public View layout_message_tip = null;

    public RecyclerView rv_list = null;
    public CommonRecycleViewAdapter mCommonRecycleViewAdapter = null;
    /**
     * Menu entries shown by the list; reloadMenuItems clears and refills this same instance.
     */
    public List<MenuEntry> mItems = new ArrayList<>();

    /**
     * Set only when initViews finds a "score_ad_item" object in debug mode; the tv_version click
     * passes it to PromoMessage.handleAction.
     */
    public PromoMessage adItem = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews looks its views up in this layout, so the content view is set first.
        setContentView(LayoutIds4.activity_account_center);

        initToolbar();
        setTitle(StringRes3.account_center);

        initViews();
    }

    public final void initViews()
    {
        layout_vip = getView(ViewIds2.layout_vip);
        layout_score = getView(ViewIds2.layout_score);
        iv_head = getView(ViewIds2.iv_head);
        tv_username = getView(ViewIds2.tv_username);
        tv_phone = getView(ViewIds2.tv_phone);
        tv_vip = getView(ViewIds2.tv_vip);
        tv_vip_days = getView(ViewIds2.tv_vip_days);
        tv_score = getView(ViewIds2.tv_score);
        tv_ad_reward = getView(ViewIds2.tv_ad_reward);
        tv_channel_name = getView(ViewIds2.tv_channel_name);
        btn_get_ad_reward = getView(ViewIds2.btn_get_ad_reward);
        btn_bind_account = getView(ViewIds2.btn_bind_account);
        rv_list = getView(ViewIds2.rv_list);
        tv_version = getView(ViewIds2.tv_version);
        tv_app_version = getView(ViewIds2.tv_app_version);
        xswp = getView(ViewIds2.xswp);


        // The version name is lowercased and trimmed before the "v" prefix is added, so
        // surrounding spaces never sit between "v" and the number.
        String version = DeviceUtils.getVersionName(app).toLowerCase();
        version = version.trim();
        tv_app_version.setText("v" + version);

        // A TextView only runs marquee scrolling while it is selected or focused; marking it
        // selected lets a long promo title scroll if the layout uses marquee ellipsizing.
        tv_version.setSelected(true);

        // The avatar, the name and the id line all open the profile, which itself redirects to
        // login when isAdConfigMissing reports true.
        iv_head.setOnClickListener(v -> openProfile());

        tv_username.setOnClickListener(v -> openProfile());

        tv_phone.setOnClickListener(v -> openProfile());

        btn_bind_account.setOnClickListener(v -> {
            showLoginPrompt();
        });

        btn_get_ad_reward.setOnClickListener(v -> {
            claimAdReward();
        });

        // The score mall opens only in debug mode with "score_mall_enable" set; updateUserInfoView
        // relabels tv_score under the same test, so the label matches where the tap goes.
        layout_score.setOnClickListener(v -> {
            if(app.isDebug() && app.getExtra().getBooleanValue("score_mall_enable"))
            {
                openScoreMall();
            }
            else
            {
                openScoreList();
            }
        });

        // Outside debug mode a tap on the VIP block does nothing.
        layout_vip.setOnClickListener(v -> {
            if(app.isDebug())
            {
                openVipPay();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);

        // The divider is a color resource loaded as a Drawable; DividerDecoration sizes it by its
        // intrinsic height.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getDrawable(ColorIds2.divider));
        rv_list.addItemDecoration(dividerDecoration);

        RoundCornerDecoration roundCornerDecoration = new RoundCornerDecoration();
        // One radius for all four corners, read from a dimension resource and converted to pixels,
        // so it scales with screen density.
        roundCornerDecoration.setCornerRadius(getResources().getDimensionPixelSize(DimenIds.list_corner_radius));
        rv_list.addItemDecoration(roundCornerDecoration);

        // Both row layouts are registered before items are set: id 1 for plain menu rows and id 5
        // for the flow-ad row, matching the two cases in MenuAdapter.bindEntry.
        mCommonRecycleViewAdapter = new MenuAdapter(this);
        mCommonRecycleViewAdapter.registerLayout(1, LayoutIds4.item_account_menu);
        mCommonRecycleViewAdapter.registerLayout(5, LayoutIds4.item_account_flow_ad);
        // mItems is filled before setItems2 hands it to the adapter and before setAdapter attaches
        // the adapter to the list.
        reloadMenuItems();
        mCommonRecycleViewAdapter.setItems2(mItems);
        rv_list.setAdapter(mCommonRecycleViewAdapter);

        // Draws the header at once from whatever AdConfig is cached; onResume then asks
        // AccountManager for fresh data.
        updateUserInfoView();

        JSONObject ad_item = getApp().getExtra().getJSONObject("score_ad_item");
        // tv_version doubles as a promo line: it shows the promo title only in debug mode with a
        // "score_ad_item" object, and it is hidden otherwise.
        if(getApp().isDebug() && ad_item != null)
        {
            tv_version.setVisibility(View.VISIBLE);
            adItem = new PromoMessage(ad_item);
            tv_version.setText(adItem.getTitle());
            tv_version.setOnClickListener(v -> {
                PromoMessage.handleAction(this, adItem);
            });
        }
        else
        {
            tv_version.setVisibility(View.GONE);
        }
    }

    /**
     * The profile needs an account: when isAdConfigMissing reports true, the login screen opens
     * instead. openVipPay, openScoreList and showBindDialog use the same guard.
     */
    public void openProfile()
    {
        if(app.isAdConfigMissing())
        {
            showLoginPrompt();
            return;
        }

        Intent intent = new Intent(this, UnifyAccountProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Redeems the code through AccountManager and reports the outcome in an alert. A progress
     * dialog covers the request and is hidden after the alert is shown, on success or failure. On
     * success the message lists each gain that is non-null and above zero, and the header is
     * refreshed. For example, a primary gain of 50 and a secondary gain of 0 give the success line
     * plus one primary line. On failure the error code picks the message.
     */
    public final void bindAccount(String code)
    {
        if(app.isAdConfigMissing())
        {
            showLoginPrompt();
            return;
        }

        showProgressDialog();

        AccountManager.getInstance()
                .redeemCode(getApp(), code, (finish, obj, errorCode) -> {

                    DonateResult donateResult = (DonateResult) obj;

                    StringBuilder sb = new StringBuilder();

                    String title;
                    if(finish)
                    {
                        title = "^_^";
                        sb.append(getString(StringRes3.redeem_success));

                        if(donateResult != null && donateResult.getPrimaryAmount() != null && donateResult.getPrimaryAmount() > 0)
                        {
                            sb.append("\n");
                            sb.append(getString(StringRes3.redeem_gain_primary, donateResult.getPrimaryAmount()));
                        }

                        if(donateResult != null && donateResult.getSecondaryAmount() != null && donateResult.getSecondaryAmount() > 0)
                        {
                            sb.append("\n");
                            sb.append(getString(StringRes3.redeem_gain_secondary, donateResult.getSecondaryAmount()));
                        }
                        reloadUserInfo();
                    }
                    else
                    {
                        title = getString(StringRes3.redeem_failed);
                        // Five known codes each map to their own string resource; any other code
                        // repeats the failure title as the message text.
                        switch (errorCode)
                        {
                            case 100017:
                                sb.append(getString(StringRes3.redeem_error_100017));
                                break;
                            case 100018:
                                sb.append(getString(StringRes3.redeem_error_100018));
                                break;
                            case 100019:
                                sb.append(getString(StringRes3.redeem_error_100019));
                                break;
                            case 100020:
                                sb.append(getString(StringRes3.redeem_error_100020));
                                break;
                            case 100016:
                                sb.append(getString(StringRes3.redeem_error_100016));
                                break;
                            default:
                                sb.append(getString(StringRes3.redeem_failed));
                        }
                    }

                    alert(title, sb.toString(),  getString(StringRes3.ok));
                    hideProgressDialog();
                });
    }

    /**
     * btn_get_ad_reward has three outcomes, checked in this order. With no AdConfig it opens
     * login. When the account is not yet signed in, it calls signIn. Once signed in, it plays a
     * reward video only in debug mode with "reward_ad_score_enable" set. In any other case the tap
     * does nothing, and there updateUserInfoView has already disabled the button with the
     * signed-in label.
     */
    public final void claimAdReward()
    {
        AdConfig adConfig = getApp().getAdConfig();
        if(adConfig == null)
        {
            showLoginPrompt();
            return;
        }

        if(!adConfig.isSignedIn())
        {
            showProgressDialog();
            AccountManager.getInstance().signIn(getApp(), (ret, obj) -> {
                hideProgressDialog();
                // On failure obj carries the error code. Code 100004 gets an alert whose OK button
                // refreshes the header; other failures only close the progress dialog.
                Integer errorCode = (Integer) obj;
                if(ret)
                {
                    toastSuccess(StringRes3.sign_in_success);
                    reloadUserInfo();
                }
                else if(errorCode != null && errorCode.equals(100004))
                {
                    alert(StringRes3.tip,  StringRes3.sign_in_error_100004,  StringRes3.ok, (dialog, which) -> reloadUserInfo());
                }
            });
            return;
        }

        // Already signed in: more score can be earned by watching a reward video
        if(getApp().isDebug() && app.getExtra().getBooleanValue("reward_ad_score_enable"))
        {
            // The dialog stays up until the listener reports onShow or onError.
            showProgressDialog(StringRes3.loading_reward_ad);

            AdManager.getInstance().showRewardVideo(this, new RewardAdListener(){

                @Override
                public void onShow(int code) {
                    hideProgressDialog();
                }

                @Override
                public void onError(int code) {
                    hideProgressDialog();
                    toastError(StringRes3.reward_ad_failed);
                }

                @Override
                public void onReward(int code) {
                    // onReward leaves the dialog to onShow and onError; it only toasts and
                    // refreshes the header so the new score appears.
                    toastSuccess(StringRes3.reward_ad_success);
                    reloadUserInfo();
                }
            });
        }
    }

    public final void openVipPay()
    {
        if(app.isAdConfigMissing())
        {
            showLoginPrompt();
            return;
        }

        Intent intent = new Intent(this, UnifyPayVipActivity.class);
        startActivity(intent);
    }

    public final void openScoreList()
    {
        if(app.isAdConfigMissing())
        {
            showLoginPrompt();
            return;
        }

        Intent intent = new Intent(this, UnifyScoreListActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the other openers, the score mall has no login guard.
     */
    public final void openScoreMall()
    {
        Intent intent = new Intent(this, UnifyScoreMallActivity.class);
        startActivity(intent);
    }

    /**
     * Clears and refills mItems in place rather than assigning a new list.
     */
    public void reloadMenuItems()
    {
        mItems.clear();
        buildMenuItems(mItems);
    }

    /**
     * Appends entries in display order, and ids 1 to 15 are exactly the ones onMenuItemClick
     * switches on. Score (9), profile (14) and complaint (15) are always added. Each other entry
     * depends on debug mode, the extra config, payment channel names, app channels, the session
     * id, the app key or the AdConfig.
     */
    public void buildMenuItems(List<MenuEntry> items)
    {
        final AdConfig adConfig = getApp().getAdConfig();

        // The VIP and donate entries need debug mode and at least one payment channel name; the
        // score mall entry also needs "score_mall_enable".
        if(app.isDebug() && PaymentManager.getInstance().getChannelNames().size() > 0)
        {
            MenuEntry item1 = new MenuEntry(1, StringRes3.icon_vip, getString(StringRes3.menu_vip), 1);
            items.add(item1);
        }

        if(app.isDebug() && PaymentManager.getInstance().getChannelNames().size() > 0 && app.getExtra().getBooleanValue("score_mall_enable"))
        {
            MenuEntry item7 = new MenuEntry(10, StringRes3.icon_score_mall, getString(StringRes3.menu_score_mall), 1);
            items.add(item7);
        }

        // The order entry is the only one tied to an existing AdConfig, so it appears only after
        // login.
        if(adConfig != null && app.isDebug())
        {
            MenuEntry item2 = new MenuEntry( 2, StringRes3.icon_order, getString(StringRes3.menu_order), 1);
            items.add(item2);
        }

        {
            MenuEntry item3 = new MenuEntry( 9, StringRes3.icon_score, getString(StringRes3.menu_score), 1);
            items.add(item3);
        }

        if(app.isDebug() && PaymentManager.getInstance().getChannelNames().size() > 0)
        {
            MenuEntry item4 = new MenuEntry( 3, StringRes3.icon_donate, getString(StringRes3.menu_donate), 1);
            items.add(item4);
        }

        if(app.isDebug() && !DeviceUtils.isYybChannel())
        {
            MenuEntry item5 = new MenuEntry( 4, StringRes3.icon_rate, getString(StringRes3.menu_rate), 1);
            items.add(item5);

            MenuEntry item6 = new MenuEntry( 5, StringRes3.icon_share, getString(StringRes3.menu_share), 1);
            items.add(item6);
        }

        {
            MenuEntry item14 = new MenuEntry( 14, StringRes3.icon_profile, getString(StringRes3.menu_profile), 1);
            items.add(item14);
        }

        if(app.isDebug() && getApp().getChannels() != null && getApp().getChannels().size() > 0)
        {
            MenuEntry item11 = new MenuEntry(11, StringRes3.icon_recommend, getString(StringRes3.menu_recommend), 1);
            items.add(item11);
        }

        // Tutorial shows when a session id or a "tutorial_ad_item" key exists, the same two
        // sources that case 12 of onMenuItemClick chooses between.
        if(app.isDebug() && (StringUtils.isNotEmpty(app.getSessionId()) || app.getExtra().containsKey("tutorial_ad_item")))
        {
            MenuEntry item12 = new MenuEntry( 12, StringRes3.icon_tutorial, getString(StringRes3.menu_tutorial), 1);
            items.add(item12);
        }

        // Normally the "xgm_kefu_ad" key, or both "wx_corp_id" and "wx_corp_kefu_url", enable the
        // kefu entry. When DeviceUtils.isYybChannel() is true, only "yyb_wx_kefu_url" decides,
        // overriding that first result. For example, such a build with "xgm_kefu_ad" but without
        // "yyb_wx_kefu_url" hides the entry. Debug mode is still required.
        boolean show_kefu_menu = false;
        if(app.getExtra().containsKey("xgm_kefu_ad") || (app.getExtra().containsKey("wx_corp_id") && app.getExtra().containsKey("wx_corp_kefu_url")))
        {
            show_kefu_menu = true;
        }

        if(DeviceUtils.isYybChannel())
        {
            show_kefu_menu = app.getExtra().containsKey("yyb_wx_kefu_url");
        }

        if(app.isDebug() && show_kefu_menu)
        {
            MenuEntry item6 = new MenuEntry( 6, StringRes3.icon_kefu, getString(StringRes3.menu_kefu), 1);
            items.add(item6);
        }

        // Feedback needs a non-empty app key, which case 7 passes on to AdFeedbackTucaoActivity.
        if(StringUtils.isNotEmpty(app.getAppKey()))
        {
            MenuEntry item7 = new MenuEntry( 7, StringRes3.icon_feedback, getString(StringRes3.menu_feedback), 1);
            items.add(item7);
        }

        {
            MenuEntry item73 = new MenuEntry( 15, StringRes3.icon_complaint, getString(StringRes3.menu_complaint), 1);
            items.add(item73);
        }

        // The QQ group entry reuses the kefu icon; case 8 reads the same key again when the row is
        // tapped.
        String feedback_qq_group_key = app.getExtra().getString("feedback_qq_group_key");
        if(app.isDebug() && StringUtils.isNotEmpty(feedback_qq_group_key))
        {
            MenuEntry item8 = new MenuEntry( 8, StringRes3.icon_kefu, getString(StringRes3.menu_qq_group), 1);
            items.add(item8);
        }

        // Redeem appears whenever "redeem_enable" is set, in debug mode or not; tapping it opens
        // showBindDialog.
        if(app.getExtra().getBooleanValue("redeem_enable"))
        {
            MenuEntry item10 = new MenuEntry( 13, StringRes3.icon_redeem, getString(StringRes3.menu_redeem), 1);
            items.add(item10);
        }
    }

    public final void showLoginPrompt()
    {
        AccountManager.getInstance().openLoginActivity(this);
    }

    /**
     * Asks for a redeem code. An empty value shows an error toast and reopens the dialog, so the
     * prompt returns until the user enters text or cancels. A non-empty value goes to bindAccount,
     * and cancelling does nothing.
     */
    public void showBindDialog()
    {
        if(app.isAdConfigMissing())
        {
            showLoginPrompt();
            return;
        }

        InputDialog.show(this, StringRes3.menu_redeem, new InputDialog.InputCallback() {
            @Override
            public void onInput(String value) {
                if(StringUtils.isEmpty(value))
                {
                    toastError(StringRes3.redeem_code_empty);
                    showBindDialog();
                }
                else
                {
                    bindAccount(value);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Inflates the toolbar menu and keeps the message item's action view for the badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(MenuIds.account_center, menu);

        MenuItem itemMessage = menu.findItem(ViewIds2.action_message);
        if(itemMessage != null)
        {
            layout_message_tip = itemMessage.getActionView();
            // onResume skips the badge while layout_message_tip is null, so the badge is drawn
            // here as soon as the view exists.
            updateMessageBadge();
        }

        // Items with a custom action view do not dispatch clicks by themselves
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> {
                    onOptionsItemSelected(item);
                });
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the message item is handled here; every other id falls through to the base class.
        final int id = item.getItemId();

        if (id == ViewIds2.action_message) {
            Intent intent = new Intent(this, UnifyPushMessageActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches on the ids assigned in buildMenuItems; any id without a case falls into default and
     * does nothing.
     */
    public void onMenuItemClick(final MenuEntry item) {
        switch (item.getId())
        {
            case 1:
            {
                openVipPay();
                break;
            }
            case 2:
            {
                if(app.isAdConfigMissing())
                {
                    showLoginPrompt();
                    return;
                }

                Intent intent = new Intent(this, UnifyOrderActivity.class);
                startActivity(intent);
                break;
            }
            case 3:
            {
                // Donating needs login only when "donate_after_login" is set; otherwise a
                // logged-out user can open the donate screen.
                if(app.isAdConfigMissing() && app.getExtra().getBooleanValue("donate_after_login"))
                {
                    AccountManager.getInstance().openLoginActivity(this);
                    return;
                }

                Intent intent = new Intent(this, UnifyDonateActivity.class);
                startActivity(intent);
                break;
            }
            case 4:
            {
                DeviceUtils.rateApp(this);
                break;
            }
            case 5:
            {
                // Share passes the app token to InterstitialHelper, then calls
                // showInterstitialNextResume, as the recommend entry does after starting its
                // screen.
                InterstitialHelper.open(this, app.getToken());
                showInterstitialNextResume();
                break;
            }
            case 9:
            {
                openScoreList();
                break;
            }
            case 10:
            {
                openScoreMall();
                break;
            }
            case 6:
            {
                Intent intent = new Intent(this, UnifyKefuActivity.class);
                startActivity(intent);
                break;
            }
            case 7:
            {
                AdFeedbackTucaoActivity.launch(this, app.getAppKey(), getString(StringRes3.menu_feedback), app.getChannelId() + "");
                break;
            }
            case 8:
            {
                String qq_group_key = getApp().getExtra().getString("feedback_qq_group_key");
                joinQQGroup(qq_group_key);
                break;
            }
            case 11:
            {
                Intent intent = new Intent(this, AppRecommendActivity.class);
                startActivity(intent);
                showInterstitialNextResume();
                break;
            }

            case 12:
            {
                // A "tutorial_ad_item" object takes precedence; only without it is the session id
                // opened in the web view.
                if(app.getExtra().containsKey("tutorial_ad_item"))
                {
                    JSONObject jsonObject = app.getExtra().getJSONObject("tutorial_ad_item");
                    PromoMessage adItem = new PromoMessage(jsonObject);
                    PromoMessage.handleAction(this, adItem);
                }
                else
                {
                    AdWebViewActivity.start(this, app.getSessionId(), getString(StringRes3.tutorial_title));
                }
                break;
            }

            case 13:
            {
                showBindDialog();
                break;
            }
            case 14:
            {
                openProfile();
                break;
            }
            case 15:
            {
                if(app.isAdConfigMissing())
                {
                    AccountManager.getInstance().openLoginActivity(this);
                    return;
                }

                Intent intent = new Intent(this, AdComplaintActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a complaint screen is already in this task, the
                // activities above it are closed rather than a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Each resume refreshes the account, schedules the banner and updates the message badge.
        super.onResume();

        reloadUserInfo();

        // The banner check runs when the two-second delay ends, not when it is posted, so
        // shouldShowBanner sees the state at that moment.
        xswp.postDelayed(() -> {
            if(shouldShowBanner())
            {
                showBanner(xswp);
            }
        }, 2000L);

        updateMessageBadge();
    }

    /**
     * Public and non-final so a subclass can turn the banner off; here it always allows it.
     */
    public boolean shouldShowBanner()
    {
        return true;
    }

    public void reloadUserInfo()
    {
        // The callback ignores both arguments and always redraws from getAdConfig(), so the header
        // shows whatever is cached once the request returns, whether it succeeded or not. The
        // redraw is routed through runOnSafeUiThread because views may only be touched on the UI
        // thread.
        AccountManager.getInstance().refreshAccountInfo(getApp(), (b, o) -> {
            runOnSafeUiThread(() -> updateUserInfoView());
        });
    }

    /**
     * Draws the header in one of two modes. With no AdConfig, every field gets a placeholder and
     * the bind button is shown. With an AdConfig, the name, id, VIP state, score and reward button
     * reflect that account.
     */
    public final void updateUserInfoView()
    {
        AdConfig adConfig = getApp().getAdConfig();

        if(adConfig == null)
        {
            iv_head.setImageResource(DrawableIds.default_avatar);
            tv_username.setVisibility(View.GONE);
            btn_bind_account.setVisibility(View.VISIBLE);
            tv_phone.setText(getString(StringRes3.user_id_format, "  - - - -"));
            tv_vip.setText("- - - -");
            tv_ad_reward.setText("- - - -");
            btn_get_ad_reward.setText(StringRes3.sign_in);
            tv_channel_name.setText(getString(StringRes3.reward_score_format, "+?"));
        }
        else
        {
            // Without an avatar URL the image is left as it was, so a default avatar set while
            // logged out stays.
            if(StringUtils.isNotEmpty(adConfig.getAvatarUrl()))
            {
                // The avatar is loaded as an 80 dp square converted to pixels, for example 160 x
                // 160 at a density of 2.0.
                int s = DensityUtils.dp2px(this, 80f);
                ImageLoader.displayImageResized(adConfig.getAvatarUrl(), iv_head, new ImageLoader.ImageSize(s, s), true, null);
            }
            tv_username.setText(adConfig.getNickname());
            tv_username.setVisibility(View.VISIBLE);
            btn_bind_account.setVisibility(View.GONE);
            // getUserId() must be non-null here, since toString() is called on it directly.
            tv_phone.setText(getString(StringRes3.user_id_format, "  " + adConfig.getUserId().toString()));

            String sVIP = null;
            String sVIPDays = null;
            if(adConfig.isVip())
            {
                sVIP = getString(StringRes3.vip);
                sVIPDays = getString(StringRes3.vip_expire_format, adConfig.getVipExpireTime());
            }
            else
            {
                sVIP = getString(StringRes3.not_vip);
                sVIPDays = getString(StringRes3.vip_not_opened);
            }

            int color = getResources().getColor(adConfig.isVip() ? ColorIds2.vip_text : ColorIds2.normal_text);

            tv_vip.setText(sVIP);
            tv_vip.setTextColor(color);
            tv_vip_days.setText(sVIPDays);
            tv_ad_reward.setText(adConfig.getScore()+"");

            // Same condition as the score tap in initViews, so the label names the score mall only
            // when a tap opens it.
            if(app.isDebug() && app.getExtra().getBooleanValue("score_mall_enable"))
            {
                tv_score.setText(getString(StringRes3.score) + "(" + getString(StringRes3.score_mall_hint) + ")");
                tv_score.setTextColor(getResources().getColor(ColorIds2.score_mall_text));
            }

            // Button state follows claimAdReward. Not signed in: the sign-in label with the
            // sign-in score. Signed in with a reward video available (debug mode,
            // "reward_ad_score_enable" and hasReward): the watch-ad label, enabled, with the
            // reward score. Otherwise: the signed-in label, disabled.
            if(!adConfig.isSignedIn())
            {
                btn_get_ad_reward.setText(StringRes3.sign_in);
                tv_channel_name.setText(getString(StringRes3.reward_score_format, "+" + adConfig.getSignInScore()));
            }
            else if(app.isDebug() && app.getExtra().getBooleanValue("reward_ad_score_enable") && AdManager.getInstance().hasReward())
            {
                btn_get_ad_reward.setText(StringRes3.watch_reward_ad);
                btn_get_ad_reward.setEnabled(true);
                tv_channel_name.setText(getString(StringRes3.reward_score_format, "+" + adConfig.getRewardAdScore()));
            }
            else
            {
                btn_get_ad_reward.setText(StringRes3.signed_in);
                btn_get_ad_reward.setEnabled(false);
                tv_channel_name.setText(getString(StringRes3.reward_score_format, "+" + adConfig.getSignInScore()));
            }
        }
    }

    public final void updateMessageBadge()
    {
        if(layout_message_tip == null)
        {
            return;
        }

        TextView tv_dot = layout_message_tip.findViewById(ViewIds2.tv_dot);
        IconTextView itv_message_tip = layout_message_tip.findViewById(ViewIds2.itv_icon);
        // A getLastSync() value above zero both shows the dot and switches to the unread icon; at
        // zero or below, the dot is hidden and the plain icon is used.
        tv_dot.setVisibility(BaseApplication.getInstance().getLastSync() > 0 ? View.VISIBLE : View.GONE);
        itv_message_tip.setText(BaseApplication.getInstance().getLastSync() > 0 ? StringRes3.icon_message_unread : StringRes3.icon_message);
    }

    // Draws the divider below every child except the last one
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        public Drawable divider;

        public DividerDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // childCount holds one less than the attached children, so with 5 attached rows
            // dividers go under rows 0 to 3. Only views currently laid out are counted, so the row
            // without a divider is the last attached one, not necessarily the last adapter item.
            int childCount = parent.getChildCount() - 1;
            for (int i = 0; i <= childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    // Clips the whole list to a rectangle with rounded corners
    public class RoundCornerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Reused across draws; onDraw resets both before each use.
         */
        public RectF bounds = new RectF();
        public Path clipPath = new Path();

        public int radiusTopLeft = 0;
        public int radiusTopRight = 0;
        public int radiusBottomRight = 0;
        public int radiusBottomLeft = 0;

        public void setCornerRadius(int radius)
        {
            this.radiusTopLeft = radius;
            this.radiusTopRight = radius;
            this.radiusBottomRight = radius;
            this.radiusBottomLeft = radius;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            bounds.set(0f, 0f, parent.getWidth(), parent.getHeight());
            clipPath.reset();
            // Path.addRoundRect takes x and y radii in pairs, clockwise from the top-left:
            // top-left, top-right, bottom-right, bottom-left.
            float[] corners = new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
            clipPath.addRoundRect(bounds, corners, Path.Direction.CCW);

            c.clipRect(bounds);
            // From API 28, apps targeting it get an exception for clip ops that expand the clip,
            // such as REPLACE, so O and later use the intersecting clipPath. Older releases use
            // REPLACE, which makes the path the whole clip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.clipPath(clipPath);
            } else {
                c.clipPath(clipPath, Region.Op.REPLACE);
            }
        }

    }
}
