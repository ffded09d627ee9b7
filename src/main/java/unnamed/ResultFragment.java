package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Retained headless fragment that starts activities and sends each result to the callback
 * registered for its request code.
 */
public class ResultFragment extends Fragment {
    public final HashMap pendingCallbacks = new HashMap();

    public ResultFragment() {
    }

    public final void removeSelf() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
            Logger.log("OpenAppResultFragment", "removeFragment");
        }
    }

    public void startActivityWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        // Reusing a request code replaces the earlier callback.
        pendingCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removed before invoking, so each callback fires at most once.
        ActivityResultCallback callback = (ActivityResultCallback)this.pendingCallbacks.remove(requestCode);
        if (callback != null) {
            // Falls back to getContext when the fragment is no longer attached to an activity.
            Context context = this.getActivity();
            if (context == null) {
                context = this.getContext();
            }

            callback.onResult(((Context)context), requestCode, resultCode, data);
        }

        // In result mode 1 the fragment removes itself once no callbacks are pending.
        if (this.pendingCallbacks.size() == 0 && OpenAppManager.getInstance().resultMode == 1) {
            this.removeSelf();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("OpenAppResultFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Kept across configuration changes so pending callbacks survive recreation.
        this.setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.pendingCallbacks.clear();
        Logger.log("OpenAppResultFragment", "onDestroy");
    }
}
