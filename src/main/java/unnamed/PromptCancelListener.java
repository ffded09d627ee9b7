/*
 * Cancels the held JsPromptResult when the dialog is cancelled, so the page's JavaScript prompt
 * call gets the cancel outcome.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class PromptCancelListener implements DialogInterface.OnCancelListener {
    public final JsPromptResult result;

    public PromptCancelListener(JsPromptResult dialogResult) {
        this.result = dialogResult;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
}
