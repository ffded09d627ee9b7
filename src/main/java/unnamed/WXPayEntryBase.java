/*
 * Every path ends in finish(). handle closes the activity at once unless the channel registered as
 * "WECHAT_APP" is a WechatPayChannel whose api accepts the intent; otherwise the WeChat SDK calls
 * onReq or onResp here, and both close it. onNewIntent stores the new intent first, so getIntent
 * matches what is handled when the existing activity is reused.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry activity the WeChat app opens with the result of a payment. The result goes to the
 * WeChat pay channel, then the activity closes.
 */
public class WXPayEntryBase extends Activity implements IWXAPIEventHandler {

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
        // "WECHAT_APP" must match WechatPayChannel.getChannelName for the lookup to find the
        // channel.
        PayChannel channel = PaymentManager.getInstance().findChannel("WECHAT_APP");
        if (!(channel instanceof WechatPayChannel) || !((WechatPayChannel) channel).api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The result goes to the channel before finish, so its pay callback runs even though this
        // activity is closing.
        PayChannel channel = PaymentManager.getInstance().findChannel("WECHAT_APP");
        if (channel instanceof WechatPayChannel) {
            ((WechatPayChannel) channel).onResp(resp);
        }
        finish();
    }
}
