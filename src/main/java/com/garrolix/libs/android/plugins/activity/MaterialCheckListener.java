/*
 * Checkbox listener for one material row: it toggles the material in the activity's selection and,
 * if the toggle was refused, sets the box back without firing itself again.
 */
package com.garrolix.libs.android.plugins.activity;

import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import unnamed.MediaItem;

public class MaterialCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MaterialAdapter adapter;
    private final MediaItem material;
    private final AppCompatCheckBox checkBox;

    public MaterialCheckListener(MaterialAdapter adapter, MediaItem material, AppCompatCheckBox checkBox) {
        this.adapter = adapter;
        this.material = material;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        adapter.activity.toggleMaterial(material);
        // For example, with a cap of 2 and two already picked, checking a third leaves it
        // unselected, so the box is unchecked again.
        if (checked != AdMediaMaterialLibrayActivity.getSelectedMaterials(adapter.activity).contains(material)) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(AdMediaMaterialLibrayActivity.getSelectedMaterials(adapter.activity).contains(material));
            checkBox.setOnCheckedChangeListener(this);
        }
        adapter.activity.updateCountView();
    }
}
