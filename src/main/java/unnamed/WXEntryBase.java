/*
 * Every path ends in finish(). handle closes the activity at once when the login plugin is not
 * WechatLogin or its api does not accept the intent; otherwise the WeChat SDK calls onReq or
 * onResp on this activity, and each of those closes it. onNewIntent stores the new intent first,
 * so getIntent matches what is handled when the existing activity is reused.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry activity the WeChat app opens with its answer to a login (or other) request. The answer
 * goes to the WeChat login plugin, then the activity closes.
 */
public class WXEntryBase extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    public final void handle(Intent intent) {
        LoginPlugin plugin = AccountManager.getInstance().wxLogin;
        // A false return from handleIntent means no callback follows, so the activity closes
        // itself instead of staying open with nothing to do.
        if (!(plugin instanceof WechatLogin) || !((WechatLogin) plugin).api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The plugin is looked up again, not cached, so the answer reaches whatever plugin
        // AccountManager holds now; the answer is delivered before finish.
        LoginPlugin plugin = AccountManager.getInstance().wxLogin;
        if (plugin instanceof WechatLogin) {
            ((WechatLogin) plugin).onResp(resp);
        }
        finish();
    }
}
