/*
 * Binds the rows of the font picker list, where each row is a StateHolder. The enabled row is the
 * "add font" entry; every other row shows an imported font's name and sample text in that font,
 * plus a support status icon. Clicks go back to the owning FontPickerDialog: the add row opens its
 * source menu and a font row returns that font. Only item type 1 is handled, which is the type
 * FontPickerDialog registers with the font row layout.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

public class FontAdapter extends CommonRecycleViewAdapter {
    private final FontPickerDialog dialog;

    public FontAdapter(FontPickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int itemType) {
        // The cast assumes every item is a StateHolder, as FontPickerDialog.loadFonts builds them;
        // any other ListItem2 throws ClassCastException.
        bindItem(holder, (StateHolder) item, position, itemType);
    }

    public void bindItem(CommonRecycleViewHolder holder, StateHolder item, int position, int itemType) {
        switch (itemType) {
            case 1:
                IconTextView addIconView = (IconTextView) holder.findView(ViewIds.itv_add);
                IconTextView statusIconView = (IconTextView) holder.findView(ViewIds.itv_status);
                View itemView = holder.findView(ViewIds.ll_font);
                TextView fontNameView = (AppCompatTextView) holder.findView(ViewIds.tv_font_name);
                TextView fontTestView = (AppCompatTextView) holder.findView(ViewIds.tv_font_test);

                // Both parts are hidden first so a recycled holder does not keep the visibility of
                // its previous item; each branch then shows only its own part.
                itemView.setVisibility(View.GONE);
                addIconView.setVisibility(View.GONE);

                if (item.isEnabled()) {
                    addIconView.setVisibility(View.VISIBLE);
                    // Text and typefaces are cleared so that a recycled row does not show an
                    // earlier font on the add entry.
                    fontNameView.setText(null);
                    fontNameView.setTypeface(null);
                    fontTestView.setTypeface(null);

                    holder.itemView.setOnClickListener((v) -> {
                        dialog.openSourceMenu();
                    });
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    fontNameView.setText(item.getOwner().getFontName());
                    // The typeface is read from the font file on every bind, on the UI thread; one
                    // instance serves both the name and the sample text.
                    Typeface tf = Typeface.createFromFile(item.getOwner().getFilePath());
                    fontNameView.setTypeface(tf);
                    fontTestView.setTypeface(tf);

                    holder.itemView.setOnClickListener((v) -> {
                        dialog.selectItem(item);
                    });

                    // The icon text and colour follow the FontItem's own report of whether it
                    // covers the test characters.
                    if (item.getOwner().isSupportTestChars()) {
                        statusIconView.setText(StringRes.icon_supported);
                        statusIconView.setTextColor(ContextCompat.getColor(dialog.getContext(), ColorIds.supported_color));
                    } else {
                        statusIconView.setText(StringRes.icon_unsupported);
                        statusIconView.setTextColor(ContextCompat.getColor(dialog.getContext(), ColorIds.unsupported_color));
                    }
                }
                break;
        }
    }
}
