/*
 * RelativeLayout that passes each intercepted touch to a zzat helper, unless touchLocked is set.
 * The helper is built from the constructor's three strings. onInterceptTouchEvent always returns
 * false, so every touch still reaches the child views.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.internal.util.zzat;

public final class WatermarkLayout extends RelativeLayout {
    public final zzat watermarkHelper;
    public boolean touchLocked;

    public WatermarkLayout(Context context, String str, String str2, String str3) {
        super(context);
        this.watermarkHelper = new zzat(context, str);
        this.watermarkHelper.zzd(str2);
        this.watermarkHelper.zzc(str3);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (!this.touchLocked) {
            this.watermarkHelper.zza(motionEvent);
        }
        return false;
    }
}
