/*
 * Extends LoginPlugin with a login state check, generic SDK method calls and opening the
 * provider's app, each answered through its own callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * A login plugin that can also check its login state, call SDK methods and open its app.
 */
public interface LoginPlatform extends LoginPlugin {

    void checkLoginState(Activity activity, AdCallback callback);

    void callMethod(Context context, Map params, MethodCallback callback);

    void openApp(Context context, Map params, OpenAppCallback callback);
}
