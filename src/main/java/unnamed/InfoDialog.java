/*
 * A dialog built from the dialog_info layout that shows a title and a value, with a close icon.
 * The constructor runs initViews, so the view fields are set before setTypeface or setTitle can be
 * called. The window background is made transparent so only the layout's own background shows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.IconTextView;

import java.io.File;

public class InfoDialog extends Dialog {

    public View rootView = null;
    public TextView infoView = null;
    public TextView valueView = null;
    public TextView titleView = null;
    public IconTextView closeButton = null;

    public InfoDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Touching outside the dialog and tapping the close icon both cancel it, so they take the same
     * cancel path.
     */
    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds4.dialog_info, null);
        setContentView(rootView);
        infoView = rootView.findViewById(ViewIds2.tv_info);
        valueView = rootView.findViewById(ViewIds2.tv_value);
        titleView = rootView.findViewById(ViewIds2.tv_title);
        closeButton = rootView.findViewById(ViewIds2.itv_close);


        setCanceledOnTouchOutside(true);

        closeButton.setOnClickListener(v -> cancel());
    }

    /**
     * Title and value are reset to the default typeface first, so passing null undoes an earlier
     * custom font; infoView keeps whatever typeface it had.
     */
    public void setTypeface(Typeface infoTf) {

        titleView.setTypeface(Typeface.DEFAULT);
        valueView.setTypeface(Typeface.DEFAULT);

        if (infoTf != null) {
            valueView.setTypeface(infoTf);
            titleView.setTypeface(infoTf);
        }
    }

    public void setTypefaceFromFile(File f) {

        setTypeface(Typeface.createFromFile(f));
    }


    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title with GONE so no blank row is left; for example ""
        // hides it and "Info" shows it.
        titleView.setVisibility(title == null || StringUtils.isEmpty(title.toString()) ? View.GONE : View.VISIBLE);
    }


}
