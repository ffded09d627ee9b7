package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.consent_sdk.zzbe;
import com.google.android.gms.internal.consent_sdk.zzg;

import java.util.Objects;

/**
 * {@link Application.ActivityLifecycleCallbacks} that listens for an {@link Activity} on which the
 * consent form can be shown.
 */
public final class ConsentActivityCallbacks implements Application.ActivityLifecycleCallbacks {

  public final zzbe consentManager;

  public final Activity activity;

  /**
   * Creates new {@link Application.ActivityLifecycleCallbacks} bound to the given {@link Activity}.
   */
  public ConsentActivityCallbacks(zzbe consentManager, Activity activity) {
    // Only consentManager is null-checked; activity may be null and is later compared by identity
    // only.
    this.consentManager = Objects.requireNonNull(consentManager);
    this.activity = activity;
  }

  /**
   * Detaches the given activity callbacks.
   */
  public static void detachCallbacks(ConsentActivityCallbacks callbacks) {
    callbacks.detach();
  }

  /**
   * Detaches the activity callbacks.
   */
  public final void detach() {
    // Must unregister from the same Application returned by zzbe.a that
    // registerActivityLifecycleCallbacks used, or the instance keeps receiving events.
    zzbe.a(this.consentManager).unregisterActivityLifecycleCallbacks(this);
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Nothing happens unless zzbe.b returns non-null and m is true.
    if (zzbe.b(this.consentManager) == null || !this.consentManager.m
        ) {
      return;
    }
    zzbe.b(this.consentManager).setOwnerActivity(activity);
    if (zzbe.d(this.consentManager) != null) {
      zzbe.d(this.consentManager).zza(activity);
    }
    // Replace the activity callbacks with ones from the new activity and show it.
    ConsentActivityCallbacks preexistingActivityCallbacks = (ConsentActivityCallbacks) zzbe.e(this.consentManager)
        .getAndSet(null);
    // getAndSet(null) lets only one caller take the stored callbacks. When none were stored, no
    // new callbacks are registered, but show still runs below.
    if (preexistingActivityCallbacks != null) {
      // The old callbacks are detached before the new ones are registered, so only one instance
      // listens at a time.
      preexistingActivityCallbacks.detach();
      ConsentActivityCallbacks activityCallbacks = new ConsentActivityCallbacks(this.consentManager, activity);
      zzbe.a(this.consentManager).registerActivityLifecycleCallbacks(activityCallbacks);
      // The new callbacks are stored after registration so the next created activity can swap them
      // the same way.
      zzbe.e(this.consentManager).set(activityCallbacks);
    }
    if (zzbe.b(this.consentManager) != null) {
      zzbe.b(this.consentManager).show();
    }
  }

  @Override
  public final void onActivityStarted(Activity activity) {
  }

  @Override
  public final void onActivityResumed(Activity activity) {
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivityStopped(Activity activity) {
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    // Destruction of any other activity is ignored, so only the bound activity can dismiss or
    // fail.
    if (activity != this.activity) {
      // Ignore callbacks from other activities.
      return;
    }
    if (activity.isChangingConfigurations() && this.consentManager.m
        && zzbe.b(this.consentManager) != null) {
      // Dismiss without failing when the activity is recreated from a configuration change; the
      // form is shown again on the new activity.
      zzbe.b(this.consentManager).dismiss();
    } else {
      // Any other destruction of the bound activity reports a zzg with code 3 and a message
      // through h.
      this.consentManager.h(new zzg(3, "Activity is destroyed."));
    }
  }
}
