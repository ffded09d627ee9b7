/*
 * Builds the app's home screen: a collapsing header, an auto-advancing banner carousel, an
 * announcement line, account and VIP views, and a grid of feature cards that leads to the editing
 * screens. Tapping a card goes through onFeatureClicked to a start method. That method either
 * opens a screen directly or stores a numeric action code in pendingPickAction and calls
 * pickFiles. onFilePickResult later reads that code to choose the target activity, passes it the
 * picked path or paths, and resets the code to 0. Carousel entries, the announcement text and the
 * VIP marks come from the JSON in app.getExtra(). Incoming intents are handled by handleIntent: a
 * URL extra asks whether to open online detection, and a file extra offers a chooser built from
 * the grid's current cards.
 */
package com.garrolix.videokit.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.ad.activity.AppRecommendActivity;
import com.garrolix.videokit.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BannerItem;
import unnamed.BaseListAdapter;
import unnamed.ColorIds3;
import unnamed.DrawableIds2;
import unnamed.FeatureItem;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MenuRes;
import unnamed.PaymentManager;
import unnamed.PreferenceStore;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.AccountManager;
import unnamed.ViewHolder;
import unnamed.ViewIds;

/**
 * Also listens for app bar offset changes, which show or hide the collapsed title, and for
 * clipboard changes, which only toast a fixed text here.
 */
public class VKMainActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener, ClipboardManager.OnPrimaryClipChangedListener {

    public final static Logger LOG = Logger.getLogger(VKMainActivity.class);

    /**
     * Holds one entry, so index % 1 is always 0 and every card gets the same icon pill background.
     */
    public final static int[] pillBackgrounds = new int[]{ColorIds3.pill_background};

    /**
     * Seven card colours cycled by card position as index % 7; for example the card at index 7
     * reuses the first colour and the one at index 9 uses the third.
     */
    public final static int[] cardBackgrounds = new int[]{ColorIds3.card_background_1, ColorIds3.card_background_2, ColorIds3.card_background_3, ColorIds3.card_background_4, ColorIds3.card_background_5, ColorIds3.card_background_6, ColorIds3.card_background_7};

    /**
     * Stays null until onCreateOptionsMenu finds a VIP menu item; refreshAccountViews skips the
     * VIP part while it is null.
     */
    public View vipActionView = null;
    /**
     * Stays null until onCreateOptionsMenu finds the avatar menu item; until then only the header
     * avatar is updated.
     */
    public View avatarActionView = null;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public ViewPager bannerPager;
    public BannerAdapter bannerAdapter;
    public GridView featureGrid;
    public View accountView;
    public ImageView avatarImage;
    public TextView announcementView;
    public TextView memberStatusView;

    /** 轮播图触摸时暂停自动滚动 */
    public boolean bannerScrollEnabled = true;

    /**
     * Action code of the feature waiting for a file pick, with 0 meaning none. The start methods
     * set it before pickFiles, onFilePickResult consumes it and always resets it to 0, and
     * handleIntent checks it for non-zero.
     */
    public int pendingPickAction = 0;
    /**
     * Path taken from an incoming intent's "KEF" extra; the feature chooser dialog reads this
     * field when an entry is tapped, and onFeatureClicked sets it back to null after every card
     * click.
     */
    public String pendingFilePath = null;
    /**
     * URL taken from an incoming intent's "KEU" extra; when it is non-empty it wins over any file
     * extra.
     */
    public String pendingUrl = null;
    /**
     * Null until setupFeatureGrid runs; getFeatureIds and getFeatureNames read its items, so they
     * need that method to have run first.
     */
    public BaseListAdapter<FeatureItem> featureAdapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display awake for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activity_main);

        // These lookups only find views after setContentView has inflated the layout above.
        toolbar = getView(ViewIds.toolbar);
        appBarLayout = getView(ViewIds.app_bar);
        collapsingToolbar = getView(ViewIds.collapsing_toolbar);
        bannerPager = getView(ViewIds.vp_banner);
        featureGrid = getView(ViewIds.gv_features);
        announcementView = getView(ViewIds.tv_announcement);
        accountView = getView(ViewIds.v_account);
        avatarImage = getView(ViewIds.iv_avatar);
        memberStatusView = getView(ViewIds.tv_member_status);

        setSupportActionBar(toolbar);

        // Pauses the carousel's automatic advance while a finger is on the banner; see
        // bannerTouchListener.
        bannerPager.setOnTouchListener(bannerTouchListener);

        // 动态修改会员状态文字
        if (getApp().isDebug()) {
            memberStatusView.setText(StringRes.member_status_enabled);
        } else {
            memberStatusView.setText(StringRes.member_status_disabled);
        }

        // Fills or hides the announcement line from the extra config before the grid is built.
        showAnnouncement();

        setupFeatureGrid();

        // Posting defers the carousel setup until after layout, so bannerPager.getWidth() in
        // setupCarousel returns the measured width and not 0.
        bannerPager.post(() -> {
            setupCarousel();
        });

        // Lets onOffsetChanged show the title only once the header is mostly collapsed.
        appBarLayout.addOnOffsetChangedListener(this);

        accountView.setOnClickListener(v -> onAccountCenter());

        // When a processing task is reported, the tasks screen opens straight away on top of this
        // one.
        if (getApp().hasProcessingTask()) {
            Intent intent = new Intent(this, VKTasksActivity.class);
            startActivity(intent);
        }
        checkPoint(getApp(), "point_0002");
        // Makes the grid dispatch nested scroll events to its scrolling parents, so its scrolling
        // can be passed on to the surrounding layout.
        ViewCompat.setNestedScrollingEnabled(featureGrid, true);

        // Handles the launch intent here; later intents reach handleIntent through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account info is refreshed only while no processing task runs, and the callback is empty,
        // so the result is not used directly here.
        if (!getApp().hasProcessingTask()) {
            AccountManager.getInstance().refreshAccountInfo(getApp(), (ok, json) -> {
            });
        }
        // Rebuilds the whole grid on every resume, so the VIP flags and optional cards follow the
        // current config and preferences.
        setupFeatureGrid();
        refreshAccountViews();

        // Falls back to the bundled default avatar when the ad config is missing or has an empty
        // avatar URL; otherwise the image is loaded from that URL.
        if (app.isAdConfigMissing() || StringUtils.isEmpty(app.getAdConfig().getAvatarUrl())) {
            avatarImage.setImageResource(DrawableIds2.ic_default_avatar);
        } else {
            ImageLoader.load(app.getAdConfig().getAvatarUrl(), avatarImage);
        }
    }

    //------------------------------------- 轮播图操作 --------------------------------------------

    public View.OnTouchListener bannerTouchListener = (v, event) -> {
        // Masking with ACTION_MASK removes the pointer index bits, so the plain down, up and
        // cancel values compare correctly.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch down clears the flag, so autoScrollBanner skips its advance; up or
                // cancel sets it again.
                bannerScrollEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bannerScrollEnabled = true;
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still receives it and the
        // user can swipe.
        return false;
    };

    /**
     * Reads the carousel list from config, sizes the pager from its width, installs the adapter
     * and starts the timed advance.
     */
    public final void setupCarousel() {
        JSONObject cfg = app.getExtra();
        // A missing "carousel_ads" key gives null, and the adapter then gets an empty list; each
        // element is wrapped as a BannerItem in array order.
        JSONArray bannerJsons = cfg.getJSONArray("carousel_ads");
        List<BannerItem> bannerList = new ArrayList<>();

        if (bannerJsons != null && bannerJsons.size() > 0) {
            for (int i = 0; i < bannerJsons.size(); i++) {
                JSONObject bannerJson = bannerJsons.getJSONObject(i);
                BannerItem banner = new BannerItem(bannerJson);
                bannerList.add(banner);
            }
        }

        bannerAdapter = new BannerAdapter(this, bannerList);

        // The height is the width divided by about 1.78, a 16:9 frame; for example a 1080 px width
        // gives 1080 / 1.7777… = 607.5, which the int cast truncates to 607.
        int bannerWidth = bannerPager.getWidth();
        ViewGroup.LayoutParams bannerParams = bannerPager.getLayoutParams();
        bannerParams.width = bannerWidth;
        bannerParams.height = (int) (bannerWidth / 1.7777777777777777777777777777778);
        bannerPager.setLayoutParams(bannerParams);

        bannerPager.setAdapter(bannerAdapter);
        // Opens at page index 2 rather than the first page.
        bannerPager.setCurrentItem(2);

        // Starts the self-rescheduling advance loop.
        autoScrollBanner();
    }

    /**
     * Each tick moves one page forward with a smooth scroll unless a touch has paused it, then
     * schedules the next tick 5000 ms later whether or not it advanced, so a pause only skips
     * ticks and never ends the loop.
     */
    public final void autoScrollBanner() {
        if (bannerScrollEnabled) {
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
        }
        bannerPager.postDelayed(this::autoScrollBanner, 5000);
    }

    /**
     * Rebuilds the card list in a fixed order and gives it a new adapter. index counts the cards
     * added so far and picks each card's colours, so an optional card that is left out shifts the
     * colours of every card after it by one.
     */
    public final void setupFeatureGrid() {
        JSONObject cfg = app.getExtra();
        List<FeatureItem> functionList = new ArrayList<>();
        int index = 0;
        // The web card is added first only when an ad web URL is set; its id 9998 is handled in
        // onFeatureClicked and it never needs VIP.
        if (StringUtils.isNotEmpty(app.getAdWebUrl())) {
            functionList.add(new FeatureItem(9998, false, DrawableIds2.ic_ad_web,
                    StringRes.ad_web_title, cardBackgrounds[index % cardBackgrounds.length],
                    pillBackgrounds[index % pillBackgrounds.length]));
            index++;
        }
        // Each built-in card's VIP flag comes from featureNeedVip with that feature's own config
        // key; the numeric id is what onFeatureClicked switches on.
        functionList.add(new FeatureItem(26, featureNeedVip("compression_vip"), DrawableIds2.ic_compress,
                StringRes.compress, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(3, featureNeedVip("remove_watermark_vip"), DrawableIds2.ic_remove_watermark,
                StringRes.remove_watermark, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(22, featureNeedVip("add_watermark_vip"), DrawableIds2.ic_add_watermark,
                StringRes.add_watermark, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(1, featureNeedVip("transcode_vip"), DrawableIds2.ic_transcode,
                StringRes.transcode, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(4, featureNeedVip("clip_duration_vip"), DrawableIds2.ic_clip_duration,
                StringRes.clip_duration, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(5, featureNeedVip("crop_view_vip"), DrawableIds2.ic_crop_view,
                StringRes.crop_view, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(12, featureNeedVip("concat_vip"), DrawableIds2.ic_concat,
                StringRes.concat, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(15, featureNeedVip("audio_tracks_vip"), DrawableIds2.ic_audio_tracks,
                StringRes.audio_tracks, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(6, featureNeedVip("aspect_ratio_vip"), DrawableIds2.ic_aspect_ratio,
                StringRes.aspect_ratio, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(19, featureNeedVip("video_mix_vip"), DrawableIds2.ic_video_mix,
                StringRes.video_mix, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(7, featureNeedVip("flip_vip"), DrawableIds2.ic_flip,
                StringRes.flip, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(8, featureNeedVip("rotation_vip"), DrawableIds2.ic_rotation,
                StringRes.rotation, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(9, featureNeedVip("tempo_vip"), DrawableIds2.ic_tempo,
                StringRes.tempo, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(10, featureNeedVip("reverse_vip"), DrawableIds2.ic_reverse,
                StringRes.reverse, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(11, featureNeedVip("split_vip"), DrawableIds2.ic_split,
                StringRes.split, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        // The live recording card, id 14, is added only when the app reports debug.
        if (getApp().isDebug()) {
            functionList.add(new FeatureItem(14, featureNeedVip("live_recording_vip"), DrawableIds2.ic_live_recording,
                    StringRes.live_recording, cardBackgrounds[index % cardBackgrounds.length],
                    pillBackgrounds[index % pillBackgrounds.length]));
            index++;
        }
        functionList.add(new FeatureItem(13, featureNeedVip("make_m3u8_vip"), DrawableIds2.ic_make_m3u8,
                StringRes.make_m3u8, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(16, featureNeedVip("video_to_image_vip"), DrawableIds2.ic_video_to_image,
                StringRes.video_to_image, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(17, featureNeedVip("video_mosaic_vip"), DrawableIds2.ic_video_mosaic,
                StringRes.video_mosaic, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(18, featureNeedVip("audio_mix_vip"), DrawableIds2.ic_audio_mix,
                StringRes.audio_mix, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(20, featureNeedVip("video_fade_vip"), DrawableIds2.ic_video_fade,
                StringRes.video_fade, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(21, featureNeedVip("sync_vip"), DrawableIds2.ic_sync,
                StringRes.sync, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(23, featureNeedVip("video_album_vip"), DrawableIds2.ic_video_album,
                StringRes.video_album, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(24, featureNeedVip("subtitle_vip"), DrawableIds2.ic_subtitle,
                StringRes.subtitle, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(25, featureNeedVip("video_cover_vip"), DrawableIds2.ic_video_cover,
                StringRes.video_cover, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        functionList.add(new FeatureItem(27, featureNeedVip("md5_update_vip"), DrawableIds2.ic_md5_update,
                StringRes.md5_update, cardBackgrounds[index % cardBackgrounds.length],
                pillBackgrounds[index % pillBackgrounds.length]));
        index++;
        // The recommend card is enabled in debug; otherwise, for channel id 112014 only, it
        // follows the stored preference, which defaults to true. It also needs a non-empty channel
        // list.
        boolean isMemberCenterEnabled = getApp().isDebug();
        if (!isMemberCenterEnabled && getApp().getChannelId() == 112014) {
            isMemberCenterEnabled = PreferenceStore.getInstance(getApp()).get("PREF_KEY_PERSONALIZED_RECOMMENDATION", true);
        }
        if (isMemberCenterEnabled && getApp().getChannels() != null && getApp().getChannels().size() > 0) {
            // Last card in the list, so index is not advanced after it.
            functionList.add(new FeatureItem(9999, false, DrawableIds2.ic_app_recommend,
                    StringRes.app_recommend, cardBackgrounds[index % cardBackgrounds.length],
                    pillBackgrounds[index % pillBackgrounds.length]));
        }
        // fastjson's getBooleanValue gives false when the key is missing, so VIP marks stay hidden
        // unless the config turns them on.
        boolean showVipMarks = cfg.getBooleanValue("show_vip_mark");

        // The adapter captures showVipMarks, so a change in config only takes effect when this
        // method runs again, as it does on each resume.
        featureAdapter = new BaseListAdapter<FeatureItem>(this, LayoutRes.item_feature, functionList) {
            @Override
            public void bindView(ViewHolder holder, FeatureItem item, int position) {
                View item_view = holder.getRootView();
                ImageView imageView = (ImageView) holder.findView(ViewIds.iv_icon);
                ImageView vipView = (ImageView) holder.findView(ViewIds.iv_vip);
                TextView titleView = (TextView) holder.findView(ViewIds.tv_title);
                imageView.setBackgroundResource(item.getIconBackground());
                item_view.setBackgroundResource(item.getItemBackground());
                titleView.setText(item.getTitle());
                imageView.setImageResource(item.getIcon());
                // The mark is shown only for items whose VIP flag is set, and only when marks are
                // enabled or the item is id 9999; id 9999 gets the recommend image and all others
                // the VIP image.
                if (item.isNeedVip() && (showVipMarks || item.getId() == 9999)) {
                    vipView.setVisibility(View.VISIBLE);
                    if (item.getId() == 9999) {
                        vipView.setImageResource(DrawableIds2.ic_recommend_mark);
                    } else {
                        vipView.setImageResource(DrawableIds2.ic_vip_mark);
                    }
                } else {
                    // GONE rather than INVISIBLE, so a recycled cell that showed a mark before
                    // does not keep it or its space.
                    vipView.setVisibility(View.GONE);
                }
            }
        };

        featureGrid.setAdapter(featureAdapter);
        // The clicked position is mapped back to its item, and the item's id, not the position,
        // goes to onFeatureClicked; this keeps clicks correct when optional cards shift the
        // positions.
        featureGrid.setOnItemClickListener((parent, view, position, id) -> {
            FeatureItem item = featureAdapter.getItem(position);
            onFeatureClicked(item.getId());
        });

        featureAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the "announcement" text from config when it is non-empty and hides the line when it is
     * missing or empty. Tapping the line shows the same text in an alert with a single OK button.
     */
    public final void showAnnouncement() {
        JSONObject cfg = app.getExtra();
        String quoteText = cfg.getString("announcement");
        if (StringUtils.isNotEmpty(quoteText)) {
            announcementView.setText(quoteText);
            announcementView.setVisibility(View.VISIBLE);
            announcementView.setOnClickListener(v -> alert(getString(StringRes.alert_title),
                    quoteText, getString(StringRes.ok)));
        } else {
            announcementView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_main, menu);
        // The VIP entry is removed when there is no pay channel or VIP is disabled. findItem then
        // returns null, and vipActionView is not reassigned.
        if (PaymentManager.getInstance().getChannelNames().size() <= 0 || !getApp().isDebug()) {
            menu.removeItem(ViewIds.action_vip);
        }

        // After the VIP entry has been removed, findItem returns null and this block is skipped;
        // otherwise refreshAccountViews runs at once so the entry shows the current VIP state.
        MenuItem vipItem = menu.findItem(ViewIds.action_vip);
        if (vipItem != null) {
            vipActionView = vipItem.getActionView();
            refreshAccountViews();
        }

        // As with the VIP entry, the avatar is refreshed as soon as its action view is known.
        MenuItem avatarItem = menu.findItem(ViewIds.action_avatar);
        if (avatarItem != null) {
            avatarActionView = avatarItem.getActionView();
            refreshAccountViews();
        }

        // Menu items with a custom action view do not trigger onOptionsItemSelected on their own,
        // so each action view's click is forwarded to it here; items without an action view are
        // left to the normal menu path.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView == null) {
                continue;
            }
            actionView.setOnClickListener((v) -> {
                onOptionsItemSelected(item);
            });
        }
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Updates the toolbar avatar and the VIP entry, skipping either one whose action view has not
     * been created yet, so it is safe to call from onResume before the menu exists.
     */
    public final void refreshAccountViews() {
        if (avatarActionView != null) {
            ImageView imageView = avatarActionView.findViewById(ViewIds.iv_action_avatar);

            // Same fallback rule as the header avatar in onResume.
            if (app.isAdConfigMissing() || StringUtils.isEmpty(app.getAdConfig().getAvatarUrl())) {
                imageView.setImageResource(DrawableIds2.ic_default_avatar);
            } else {
                ImageLoader.load(app.getAdConfig().getAvatarUrl(), imageView);
            }
        }

        if (vipActionView != null) {
            TextView vipView = (TextView) vipActionView.findViewById(ViewIds.tv_title);
            // A VIP user sees the member label on the on-background; anyone else sees the open-VIP
            // label on the off-background.
            if (isVip()) {
                vipView.setText(StringRes.vip_member);
                vipActionView.setBackgroundResource(ColorIds3.vip_on_background); // vip
            } else {
                vipView.setText(StringRes.open_vip);
                vipActionView.setBackgroundResource(ColorIds3.vip_off_background); // not vip
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The threshold is two-thirds of the total scroll range, using integer division. With a
        // range of 300 it is 200: an offset of -150 keeps the title empty, and -250 shows the
        // activity title.
        int collapseThreshold = (appBarLayout.getTotalScrollRange() * 2) / 3;
        if (Math.abs(verticalOffset) <= collapseThreshold) {
            collapsingToolbar.setTitle("");
        } else {
            collapsingToolbar.setTitle(getTitle());
        }
    }

    /**
     * Maps a card id to its start method; 9998 opens the ad web page and 9999 the recommend
     * screen, and unknown ids do nothing. After any id, pendingFilePath is cleared, so a path from
     * an earlier intent does not carry over to a later card tap.
     */
    public final void onFeatureClicked(int featureId) {
        switch (featureId) {
            case 1:
                startTranscode();
                break;
            case 2:
                startAudioRemove();
                break;
            case 3:
                startWatermarkRemove();
                break;
            case 4:
                startClipDuration();
                break;
            case 5:
                startCrop();
                break;
            case 6:
                startAspectRatio();
                break;
            case 7:
                startFlip();
                break;
            case 8:
                startRotation();
                break;
            case 9:
                startTempo();
                break;
            case 10:
                startReverse();
                break;
            case 11:
                startSplit();
                break;
            case 12:
                startConcat();
                break;
            case 13:
                startMakeM3U8();
                break;
            case 14:
                startOnlineDetect();
                break;
            case 15:
                startAudioTracks();
                break;
            case 16:
                startVideoToImage();
                break;
            case 17:
                startMosaic();
                break;
            case 18:
                startAudioMix();
                break;
            case 19:
                startVideoMerge();
                break;
            case 20:
                startFade();
                break;
            case 21:
                startSync();
                break;
            case 22:
                startWatermarkAdd();
                break;
            case 23:
                openVideoAlbum();
                break;
            case 24:
                startSubtitle();
                break;
            case 25:
                startVideoCover();
                break;
            case 26:
                startCompress();
                break;
            case 27:
                openMd5Change();
                break;
            case 9998:
                AdWebViewActivity.start(this, app.getAdWebUrl(), getString(StringRes.ad_web_title));
                break;
            case 9999:
                startActivity(new Intent(this, AppRecommendActivity.class));
                break;
            default:
                break;
        }
        pendingFilePath = null;
    }

    //------------------------------------- 各功能入口 ----------------------------------------------

    public final void startTranscode() {
        // Each start method runs its body through runOnVersionSafeUiThread, so the action code is
        // set inside the same block that calls pickFiles.
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 1;

            // Transcoding accepts the standard video extensions plus three animated image formats;
            // a HashSet keeps a duplicate extension from being listed twice.
            Set<String> fileTypes = new HashSet<>();
            fileTypes.addAll(FileUtils.VIDEO_EXTENSIONS);
            fileTypes.add(".gif");
            fileTypes.add(".apng");
            fileTypes.add(".webp");

            // maxFileCount stays -1 for VIP users. Non-VIP users get a toast naming the limit of
            // 3, with the VIP name in the debug wording, and the pick is capped at 3 files.
            int maxFileCount = -1;
            if (!isVip()) {
                if (getApp().isDebug()) {
                    toastInfo(getString(StringRes.transcode_limit_vip_tip, 3, getString(StringRes.vip_name)));
                } else {
                    toastInfo(getString(StringRes.transcode_limit_tip, 3));
                }
                maxFileCount = 3;
            }
            // The picked paths return in onFilePickResult, where case 1 passes the whole array on
            // under "KSFPS".
            pickFiles(fileTypes, maxFileCount);
        });
    }

    public final void startWatermarkRemove() {
        runOnVersionSafeUiThread(() -> {
            // Single-video features all follow this pattern: set the action code, then pick
            // exactly one file from VIDEO_EXTENSIONS. onFilePickResult forwards the first path
            // under "KVFP".
            pendingPickAction = 3;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startClipDuration() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 4;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startCrop() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 5;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startAspectRatio() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 6;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startFlip() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 7;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startRotation() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 8;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startTempo() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 9;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startReverse() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 10;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startSplit() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 11;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    /**
     * Concatenation opens its own screen without a pick, so code 12 is set and reset to 0 within
     * the same block and no later pick result is routed by it.
     */
    public final void startConcat() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 12;
            Intent intent = new Intent(this, VKConcatenationActivity.class);
            startActivity(intent);
            pendingPickAction = 0;
        });
    }

    public final void startAudioRemove() {
        runOnVersionSafeUiThread(() -> {
            // Like concat, code 2 is set and cleared around a direct launch, so no pick is pending
            // afterwards.
            pendingPickAction = 2;
            Intent intent = new Intent(this, VKAudioRemoveActivity.class);
            startActivity(intent);
            pendingPickAction = 0;
        });
    }

    public final void startOnlineDetect() {
        runOnVersionSafeUiThread(() -> {
            // Code 14 is also cleared right after the detection screen starts.
            pendingPickAction = 14;
            Intent intent = new Intent(this, VKOnlineDetectActivity.class);
            startActivity(intent);
            pendingPickAction = 0;
        });
    }

    public final void startAudioTracks() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 15;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startVideoToImage() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 16;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startVideoCover() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 25;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startVideoMerge() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 19;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startMakeM3U8() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 13;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startMosaic() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 17;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startAudioMix() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 18;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startFade() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 20;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startSync() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 21;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    /**
     * Opens the album screen directly and leaves pendingPickAction unchanged.
     */
    public final void openVideoAlbum() {
        runOnVersionSafeUiThread(() -> {
            Intent intent = new Intent(this, VKVideoAlbumActivity.class);
            startActivity(intent);
        });
    }

    public final void startSubtitle() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 24;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    public final void startCompress() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 26;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    /**
     * Opens the MD5 screen directly; as with the album, no action code is involved.
     */
    public final void openMd5Change() {
        runOnVersionSafeUiThread(() -> {
            Intent intent = new Intent(this, VKMd5ChangeActivity.class);
            startActivity(intent);
        });
    }

    public final void startWatermarkAdd() {
        runOnVersionSafeUiThread(() -> {
            pendingPickAction = 22;
            pickFiles(FileUtils.VIDEO_EXTENSIONS, 1);
        });
    }

    @Override
    public void onPrimaryClipChanged() {
        // Only shows a fixed diagnostic toast; no clipboard content is read.
        toast("onPrimaryClipChanged");
    }

    //----------------------- 处理文件选择 -----------------------

    @Override
    public void onFilePickResult(boolean ok, String[] filePaths) {
        // Nothing is launched when the pick failed or returned no paths, but the code is still
        // reset to 0 at the end, so a cancelled pick leaves no stale action.
        if (ok && filePaths != null && filePaths.length > 0) {
            switch (pendingPickAction) {
                // Cases 1, 2 and 12 forward the full path array (under "KSFPS" for case 1 and
                // "KVFPS" for the other two); every other case forwards only filePaths[0] under
                // "KVFP". Codes with no case here, such as 14, 23 and 27, fall to default and
                // launch nothing.
                case 1:  // 视频转码
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKTranscodeActivity.class);
                        intent.putExtra("KSFPS", filePaths);
                        startActivity(intent);
                    });
                    break;
                case 2:  // 去除音频
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKAudioRemoveActivity.class);
                        intent.putExtra("KVFPS", filePaths);
                        startActivity(intent);
                    });
                    break;
                case 3:  // 去除视频水印
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKWatermarkRemoveActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 4:  // 剪辑
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKClipDurationActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 5:  // 画面裁剪
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKCropViewActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 6:  // 视频调整画面比例
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKAspectRatioActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 7:  // 视频翻转
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKFlipActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 8:  // 视频旋转
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKRotationActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 9:  // 视频变速
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKTempoActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 10:  // 视频片段倒序
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKReverseActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 11:  // 视频分割
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKSplitActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 12:  // 视频拼接
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKConcatenationActivity.class);
                        intent.putExtra("KVFPS", filePaths);
                        startActivity(intent);
                    });
                    break;
                case 13:  // 制作m3u8
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKMakeM3U8Activity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 15:  // 音轨处理
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKAudioTracksActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 16:  // 视频转图片
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKVideoToImageActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 17:  // 视频马赛克处理
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKMosaicActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 18:  // 音频混音
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKAudioMixActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 19:  // 视频合并
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKVideoMergeActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 20:  // 视频淡入淡出
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKFadeActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 21:  // 各轨同步
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKSyncActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 22:  // 添加视频水印
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKWatermarkAddActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 24:  // 字幕
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKSubtitleActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 25:  // 封面
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKVideoCoverActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                case 26:  // 压缩
                    runOnVersionSafeUiThread(() -> {
                        Intent intent = new Intent(this, VKCompressActivity.class);
                        intent.putExtra("KVFP", filePaths[0]);
                        startActivity(intent);
                    });
                    break;
                default:
                    break;
            }
        }
        // Reset after every result, whether or not a case matched.
        pendingPickAction = 0;
    }

    //------------------------------------- 得到功能id -----------------------------------------

    public final List<Integer> getFeatureIds() {
        // Ids come back in the grid's current order, so index i here matches index i of
        // getFeatureNames; handleIntent relies on that pairing. The list is built from
        // featureAdapter, which must already be set.
        List<Integer> ids = new ArrayList<>();
        List<FeatureItem> items = featureAdapter.getItems();
        for (FeatureItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    public final List<String> getFeatureNames() {
        List<String> names = new ArrayList<>();
        List<FeatureItem> items = featureAdapter.getItems();
        for (FeatureItem item : items) {
            // Titles are string resource ids, so they are resolved to text in the current locale.
            names.add(getString(item.getTitle()));
        }
        return names;
    }

    //------------------------- ———在线检测相关 ————————————————————————————

    public final void showOnlineDetectDialog(final String content) {
        // Asks whether to open online detection for the given text. OK launches the detection
        // screen with it under "KVUL"; Cancel only closes the dialog.
        alert(getString(StringRes.alert_title),
                getString(StringRes.online_detect_tip, content),
                getString(StringRes.ok), (dialog, which) -> {
                    Intent intent = new Intent(this, VKOnlineDetectActivity.class);
                    intent.putExtra("KVUL", content);
                    startActivity(intent);
                }, getString(StringRes.cancel));
    }

    //------------------------- 处理传入的Intent ——------------------------------------

    @Override
    public void onNewIntent(Intent intent) {
        // Routes each new intent through the same handling as the launch intent in
        // onActivityCreated.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        // A non-empty "KEU" URL shows the detection prompt and returns, so a "KEF" file in the
        // same intent is ignored.
        pendingUrl = intent.getStringExtra("KEU");
        if (StringUtils.isNotEmpty(pendingUrl)) {
            showOnlineDetectDialog(pendingUrl);
            return;
        }

        pendingFilePath = intent.getStringExtra("KEF");
        if (StringUtils.isNotEmpty(pendingFilePath)) {
            // The extension check trims and lower-cases the path first, so " Movie.M3U8 " matches;
            // this shortcut only applies while pendingPickAction is non-zero.
            if (pendingPickAction != 0 && (pendingFilePath.trim().toLowerCase().endsWith(".m3u8")
                    || pendingFilePath.trim().toLowerCase().endsWith(".m3u"))) {
                // While a pick action is pending, playlist files skip the feature chooser and go
                // straight to onFilePickResult with that pick action.
                onFilePickResult(true, new String[]{pendingFilePath});
                return;
            }

            // Names and ids are parallel lists taken from the grid, so the tapped row index
            // "which" picks the matching id. That id becomes the pending action before the path is
            // passed to onFilePickResult; ids with no case there, such as 9998 or 9999, launch
            // nothing.
            List<String> items = getFeatureNames();
            List<Integer> ids = getFeatureIds();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringRes.choose_feature);
            builder.setItems(items.toArray(new String[0]), (dialog, which) -> {
                pendingPickAction = ids.get(which);
                onFilePickResult(true, new String[]{pendingFilePath});
            });
            // The single button carries the cancel label and has no listener, so it just closes
            // the chooser without choosing a feature.
            builder.setPositiveButton(StringRes.cancel, null);
            builder.create().show();
        }
    }
}
