/*
 * Shows and edits file and app preferences. Each switch writes one boolean to PreferenceStore, and
 * refreshSettings reads them all back into the switches, the file-name example, the storage
 * location and the language label. refreshSettings runs on every resume and after most changes. It
 * detaches each switch listener around setChecked, so reloading a value does not fire the change
 * handler again. Turning the timestamp or personalized option off first asks for confirmation, and
 * if the user declines, the delayed refresh sets the switch back to the stored value.
 */
package com.garrolix.videokit.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import unnamed.ViewIds;
import unnamed.PreferenceStore;
import unnamed.StringUtils;
import unnamed.StringRes;
import unnamed.LanguageOption;
import unnamed.FileUtils;
import unnamed.ThreadUtils;
import unnamed.LayoutRes;
import unnamed.StorageHelper;

public class VKOtherSettingActivity extends BaseAppCompatActivity {

    public ViewGroup bannerContainer = null;
    public ViewGroup clearCacheView = null;
    public View storageLocationView = null;
    public TextView storageLocationText = null;
    public TextView fileExampleText = null;
    public SwitchCompat timestampSwitch = null;
    public SwitchCompat hiddenFilesSwitch = null;
    public SwitchCompat personalizedSwitch = null;
    public SwitchCompat saveToAlbumSwitch = null;
    public SwitchCompat inAppStorageSwitch = null;
    public ViewGroup languageSettingView = null;
    public TextView languageNameText = null;

    /**
     * Finds the views and wires the click and switch handlers. refreshSettings later registers the
     * same switch handlers again after setting values.
     */
    private void bindViews() {
        bannerContainer = getView(ViewIds.banner_container);
        clearCacheView = getView(ViewIds.vg_clear_cache);
        storageLocationView = getView(ViewIds.ll_storage_location);
        storageLocationText = getView(ViewIds.tv_storage_location);
        fileExampleText = getView(ViewIds.tv_file_example);
        timestampSwitch = getView(ViewIds.sc_add_timestamp);
        hiddenFilesSwitch = getView(ViewIds.sc_show_hidden_files);
        personalizedSwitch = getView(ViewIds.sc_state_personalized_recommendation);
        saveToAlbumSwitch = getView(ViewIds.sc_state_save_file_to_album);
        inAppStorageSwitch = getView(ViewIds.sc_state_use_in_app_storage);
        languageSettingView = getView(ViewIds.vg_language_setting);
        languageNameText = getView(ViewIds.tv_language_name);

        clearCacheView.setOnClickListener((v) -> {
            calculateCache();
        });

        languageSettingView.setOnClickListener((v) -> {
            openLanguageSettings();
        });

        timestampSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onTimestampChanged(buttonView, isChecked);
        });

        hiddenFilesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onIncludeHiddenChanged(buttonView, isChecked);
        });

        personalizedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPersonalizedChanged(buttonView, isChecked);
        });

        saveToAlbumSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAutoSaveChanged(buttonView, isChecked);
        });

        inAppStorageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onInAppStorageChanged(buttonView, isChecked);
        });
    }

    private void refreshSettings() {
        // Each flag defaults to true when it was never stored.
        boolean addTimestamp = PreferenceStore.getInstance(this).getBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", true);
        boolean includeHidden = PreferenceStore.getInstance(this).getBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", true);
        boolean autoSaveToAlbum = PreferenceStore.getInstance(this).getBoolean("PREF_KEY_AUTO_SAVE_TO_ALBUM", true);
        // Example shown under the timestamp option: "file_205742.mp3" with timestamps on,
        // "file.mp3" with them off.
        String fileExample = getString(StringRes.ts_30, addTimestamp ? "file_205742.mp3" : "file.mp3");
        fileExampleText.setText(fileExample);

        // The listener is removed while the stored value is applied. Otherwise setChecked would
        // call onTimestampChanged, which could open its dialog or write the value back. The same
        // pattern is repeated for each switch below.
        timestampSwitch.setOnCheckedChangeListener(null);
        timestampSwitch.setChecked(addTimestamp);
        timestampSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onTimestampChanged(buttonView, isChecked);
        });

        hiddenFilesSwitch.setOnCheckedChangeListener(null);
        hiddenFilesSwitch.setChecked(includeHidden);
        hiddenFilesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onIncludeHiddenChanged(buttonView, isChecked);
        });

        boolean personalized = PreferenceStore.getInstance(getApp()).getBoolean("PREF_KEY_PERSONALIZED_RECOMMENDATION", true);
        personalizedSwitch.setOnCheckedChangeListener(null);
        personalizedSwitch.setChecked(personalized);
        personalizedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPersonalizedChanged(buttonView, isChecked);
        });

        saveToAlbumSwitch.setOnCheckedChangeListener(null);
        saveToAlbumSwitch.setChecked(autoSaveToAlbum);
        saveToAlbumSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAutoSaveChanged(buttonView, isChecked);
        });

        // This state is read through StorageHelper, not directly from PreferenceStore.
        boolean useInAppStorage = StorageHelper.isUsingInAppStorage(getApp());
        inAppStorageSwitch.setOnCheckedChangeListener(null);
        inAppStorageSwitch.setChecked(useInAppStorage);
        inAppStorageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onInAppStorageChanged(buttonView, isChecked);
        });

        if (useInAppStorage) {
            storageLocationText.setText(StringRes.ts_69);
        } else {
            // The external storage root is stripped from the path. With root /storage/emulated/0
            // and save path /storage/emulated/0/Movies/Kit, the label ends in /Movies/Kit.
            String savePath = StorageHelper.getSavePath(this);
            // show the save path relative to external storage
            String locationText = getString(StringRes.ts_66) + savePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            storageLocationText.setText(locationText);
        }

        String language = getApp().getAppLanguage();
        List<LanguageOption> languages = getApp().getLanguages();

        // With no language chosen, a fixed string is shown. Otherwise the option whose code
        // matches, ignoring case, supplies the name. If several match, the last one wins; if none
        // match, the text stays as it was.
        if(StringUtils.isEmpty(language)){
            languageNameText.setText(StringRes.ts_6);
        }else{
            for (LanguageOption languageOption : languages) {
                if (language.equalsIgnoreCase(languageOption.getCode())) {
                    languageNameText.setText(languageOption.getName());
                }
            }
        }

    }

    public final void onAutoSaveChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_AUTO_SAVE_TO_ALBUM", isChecked);
    }

    /**
     * Empties the app cache, temp and work folders on a background thread. It then reports the
     * total that cleanDir returns, formatted by FileUtils.formatSize. The progress dialog stays up
     * for the whole run.
     */
    public final void calculateCache() {
        showProgressDialog(StringRes.tip_37);
        ThreadUtils.runInBackground(() -> {
            long cacheSize = 0;
            cacheSize += StorageHelper.cleanDir(app.getCacheDir());
            cacheSize += StorageHelper.cleanDir(StorageHelper.getTempFolder(app));
            cacheSize += StorageHelper.cleanDir(StorageHelper.getWorkFolder(app));
            toastSuccess(getString(StringRes.ts_20, FileUtils.formatSize(cacheSize)));
            hideProgressDialog();
        });
    }

    public final void onIncludeHiddenChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", isChecked);
    }

    /**
     * Turning timestamps off asks first: confirming stores false, and declining stores nothing.
     * Either way the settings reload after one second, which after a decline puts the switch back
     * to the stored value.
     */
    public final void onTimestampChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            alert(StringRes.ts_92,
                    StringRes.ts_23,
                    StringRes.bt_31,
                    (dialog, which) -> {
                        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", false);
                        fileExampleText.postDelayed(() -> {
                            refreshSettings();
                        }, 1000);
                    },
                    StringRes.bt_36,
                    (dialog, which) -> {
                        fileExampleText.postDelayed(() -> {
                            refreshSettings();
                        }, 1000);
                    });
            return;
        }
        // Turning timestamps on needs no confirmation; the delayed refresh updates the file-name
        // example.
        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", true);
        fileExampleText.postDelayed(() -> {
            refreshSettings();
        }, 1000);
    }

    /**
     * Same confirm-before-off flow as the timestamp option, with a success toast after confirming.
     */
    public final void onPersonalizedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            alert(StringRes.ts_92,
                    StringRes.ts_39,
                    StringRes.bt_31, (dialog, which) -> {
                        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_PERSONALIZED_RECOMMENDATION", false);
                        personalizedSwitch.postDelayed(() -> {
                            refreshSettings();
                        }, 1000);
                        toastSuccess(StringRes.info_tip_13);
                    },
                    StringRes.bt_36,
                    (dialog, which) -> {
                        personalizedSwitch.postDelayed(() -> {
                            refreshSettings();
                        }, 1000);
                    });
            return;
        }
        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_PERSONALIZED_RECOMMENDATION", isChecked);
        personalizedSwitch.postDelayed(() -> {
            refreshSettings();
        }, 1000);
    }

    public final void onInAppStorageChanged(CompoundButton buttonView, boolean isChecked) {
        // Refreshed at once so that the storage location line matches the new choice.
        PreferenceStore.getInstance(this).putBoolean("PREF_KEY_USE_IN_APP_STORAGE", isChecked);
        refreshSettings();
    }

    public final void openLanguageSettings() {
        getApp().showLanguageDialog(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_setting_other);
        initToolbar();

        setTitle(StringRes.title_14);

        // Only binds views here. Values are loaded in onResume, so they are current each time the
        // screen returns.
        bindViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner appears one second after each resume.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 1000);
        refreshSettings();
    }


}
