// Stand-in for the Douyin login plugin and the Douyin open SDK (not available): the Douyin app is not installed here.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class DouyinLogin implements LoginPlugin {
    public String appId;

    @Override
    public void init(Context context, Map<String, String> configs) {
        appId = configs.get("DOUYIN_APP_ID");
    }

    @Override
    public void login(Activity activity, Map<String, String> params, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(7, 7, "Douyin is not installed");
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
