/*
 * Binds the rows of the material library list. View type 0 shows one material with its icon, name,
 * author, an optional preview button and a selection checkbox. View type 1 hands the row's root
 * view to the activity to show an ad. Selection state is not kept here: each checkbox is read from
 * and written to the activity's selected list.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.libs.android.common.widgets.IconTextView;

import java.io.File;

import unnamed.BaseListAdapter2;
import unnamed.DrawableIds;
import unnamed.FileUtils;
import unnamed.MediaItem;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewHolder;
import unnamed.ViewIds2;

class MaterialAdapter extends BaseListAdapter2 {
    /**
     * Shared by every row and taken from the activity's intent; it decides which preview behavior
     * the rows get.
     */
    private final int materialType;
    final AdMediaMaterialLibrayActivity activity;

    public MaterialAdapter(AdMediaMaterialLibrayActivity activity, Context context, int materialType) {
        super(context);
        this.activity = activity;
        this.materialType = materialType;
    }

    @Override
    public void bindView(ViewHolder holder, ListItem item, int position, int viewType) {
        MediaItem material = (MediaItem) item;

        // 0: material entry, 1: flow ad entry
        switch (viewType) {
            case 0: {
                // Sets the placeholder first so a recycled row does not keep the previous
                // material's icon; the primary icon URL wins over the backup.
                holder.setImageResource2(ViewIds2.iv_icon, DrawableIds.material_placeholder);
                if (StringUtils.isNotEmpty(material.getIconUrl())) {
                    holder.setImageUrl(ViewIds2.iv_icon, material.getIconUrl());
                } else if (StringUtils.isNotEmpty(material.getIconBackupUrl())) {
                    holder.setImageUrl(ViewIds2.iv_icon, material.getIconBackupUrl());
                }

                holder.setText4(ViewIds2.tv_name, material.getName());
                holder.setText4(ViewIds2.tv_author, activity.getString(StringRes3.material_author, material.getAuthor()));

                IconTextView iconTextView = (IconTextView) holder.findView(ViewIds2.itv_preview);
                // Hidden by default because recycled rows may still have it visible; it is shown
                // again only for types 4, 3 and 5.
                iconTextView.setVisibility(View.GONE);

                if (materialType == 4 || materialType == 3) {
                    iconTextView.setVisibility(View.VISIBLE);
                    iconTextView.setText(StringRes3.icon_preview);
                    iconTextView.setOnClickListener(v -> activity.openMaterial(material, null));
                } else if (materialType == 5) {
                    TextView nameTextView = (TextView) holder.findView(ViewIds2.tv_name);
                    TextView authorTextView = (TextView) holder.findView(ViewIds2.tv_author);
                    TextView testTextView = (TextView) holder.findView(ViewIds2.tv_sample);

                    // Resets to the default font so a recycled row does not keep another
                    // material's font when this one has no file yet.
                    nameTextView.setTypeface(Typeface.DEFAULT);
                    authorTextView.setTypeface(Typeface.DEFAULT);
                    testTextView.setTypeface(Typeface.DEFAULT);

                    // Looks for a usable font file in order: the material's own file, then the
                    // cache file for the primary URL, then the one for the backup URL.
                    File file = material.getFile();
                    if (!FileUtils.isReady(file)) {
                        file = AdMediaMaterialLibrayActivity.getCacheFile(activity.getApp(), material.getStreamUrl());
                    }
                    if (!FileUtils.isReady(file)) {
                        file = AdMediaMaterialLibrayActivity.getCacheFile(activity.getApp(), material.getStreamBackupUrl());
                    }
                    if (FileUtils.isReady(file)) {
                        if (FileUtils.exists(material.getFile())) {
                            material.setFile(file);
                        }
                        // Renders the row's name, author and sample text in the material's own
                        // font.
                        Typeface newFont = Typeface.createFromFile(file);
                        nameTextView.setTypeface(newFont);
                        authorTextView.setTypeface(newFont);
                        testTextView.setTypeface(newFont);
                    }

                    iconTextView.setVisibility(View.VISIBLE);
                    iconTextView.setText(StringRes3.icon_preview);
                    iconTextView.setOnClickListener(v -> activity.openMaterial(material, nameTextView));
                }

                AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.findView(ViewIds2.cb_select);
                // Detaches the listener before setChecked so that binding does not fire it and
                // toggle the selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(AdMediaMaterialLibrayActivity.getSelectedMaterials(activity).contains(material));
                CompoundButton.OnCheckedChangeListener listener = new MaterialCheckListener(this, material, checkBox);
                checkBox.setOnCheckedChangeListener(listener);

                // A row tap toggles the selection, then syncs the box with the listener detached,
                // so the box change does not count as a second toggle.
                holder.getRootView().setOnClickListener(v -> {
                    activity.toggleMaterial(material);
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(AdMediaMaterialLibrayActivity.getSelectedMaterials(activity).contains(material));
                    checkBox.setOnCheckedChangeListener(listener);
                    activity.updateCountView();
                });
                break;
            }
            case 1:
                activity.showFlowAd((ViewGroup) holder.getRootView());
                break;
        }
    }
}
