/*
 * Mirrors view ids from the generated R class as short constants, each holding the same int as its
 * R.id field.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class Ids {
    public static final int itv_check = R.id.itv_check;
    public static final int iv_img = R.id.iv_img;
    public static final int ll_alipay = R.id.ll_alipay;
    public static final int ll_google_play = R.id.ll_google_play;
    public static final int ll_wechat = R.id.ll_wechat;
    public static final int tv_name = R.id.tv_name;

    /**
     * Private so the class is never instantiated; it only carries constants.
     */
    private Ids() {
    }
}
