/*
 * Extends the shared account center with app-specific menu entries and turns a click on each entry
 * into its screen. buildMenuItems adds the entries around the inherited ones, and onMenuItemClick
 * matches the same numeric ids to open records, watermark templates, format templates, other
 * settings, the about page or the file library.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.view.Menu;

import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyAccountCenterActivity;

import java.util.List;

import unnamed.MenuEntry;
import unnamed.StorageHelper;
import unnamed.StringRes;

public class VKAccountCenterActivity extends UnifyAccountCenterActivity {
    @Override
    public void buildMenuItems(List menuEntries){
        super.buildMenuItems(menuEntries);

        // Indexes 0 to 3 put these four entries before the inherited ones, while the last two are
        // appended. The final order is records, watermark, format, file library, then the
        // inherited entries, other settings and about.
        menuEntries.add(0,new MenuEntry(100001,StringRes.icon_records,getString(StringRes.records),1));
        menuEntries.add(1,new MenuEntry(100002,StringRes.icon_watermark,getString(StringRes.watermark_templates),1));
        menuEntries.add(2,new MenuEntry(100003,StringRes.icon_format,getString(StringRes.format_templates),1));
        menuEntries.add(3,new MenuEntry(100006,StringRes.icon_file_library,getString(StringRes.file_library),1));
        menuEntries.add(new MenuEntry(100004,StringRes.icon_other_settings,getString(StringRes.other_settings),1));
        menuEntries.add(new MenuEntry(100009,StringRes.icon_about,getString(StringRes.about_us),1));
    }

    @Override
    public void onMenuItemClick(MenuEntry menu){
        // The superclass handles the click first; ids not listed in the switch do nothing further
        // here.
        super.onMenuItemClick(menu);
        switch (menu.getId()){
            case 100001:
                startActivity(new Intent(this, VKRecordActivity.class));
            break;
            case 100002:
                startActivity(new Intent(this, VKWatermarkTemplatesActivity.class));
                break;
            case 100003:
                startActivity(new Intent(this, VKFormatFormatTemplateActivity.class));
            break;
            case 100004:
                startActivity(new Intent(this, VKOtherSettingActivity.class));
                break;
            case 100009:
                startActivity(new Intent(this, VKAboutUsActivity.class));
                break;
            case 100006:
                // The file library opens at the kit directory, and the interstitial is put off
                // until the next resume instead of shown now.
                AdFileLibraryActivity.launchFileLibrary(this,StorageHelper.getKitDir(getApp()));
                showInterstitialNextResume();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is requested on every resume, after super.onResume has run.
        showInterstitial();
    }
}
