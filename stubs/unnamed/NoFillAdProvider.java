// Stand-in body shared by the ad network plugins whose SDKs are not available (Baidu, Chartboost, GDT): configured like the others, every request ends in no fill with the network's type.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class NoFillAdProvider implements AdProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int type;
    public Map<String, Object> config;

    public NoFillAdProvider(int type) {
        this.type = type;
    }

    @Override
    public void init(Context context, Map<String, Object> info) {
        this.config = info;
    }

    @Override
    public void showSplash(Activity activity, ViewGroup container, View view, SplashListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onFailed(type));
        }
    }

    @Override
    public void showRewardVideo(Activity activity, RewardAdListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onShowFailed(type));
        }
    }
}
