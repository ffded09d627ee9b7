/*
 * Touch listener that requires a non-null zzs at construction and returns false, leaving every
 * touch event unconsumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zzs;

import java.util.Objects;

public final class TouchBlocker implements View.OnTouchListener
{
    public TouchBlocker(zzs host) {
        Objects.requireNonNull(host);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
