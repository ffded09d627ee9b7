/*
 * Moves the window-attached view from adView.zzE() vertically to follow anchorView whenever the
 * view tree scrolls, by rewriting layoutParams.y and applying it through windowManager.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.zzcjz;

/**
 * Updates the position of an overlay with scroll changes.
 *
 */
public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {

  public final View anchorView;

  public final zzcjz adView;

  public final String position;

  public final int offset;

  public final WindowManager.LayoutParams layoutParams;
  public final WindowManager windowManager;

  public ScrollPositionListener(
      View anchorView, zzcjz adView, String position,
      WindowManager.LayoutParams layoutParams, int offset, WindowManager windowManager) {
    this.anchorView = anchorView;
    this.adView = adView;
    this.position = position;
    this.layoutParams = layoutParams;
    this.offset = offset;
    this.windowManager = windowManager;
  }

  @Override
  public final void onScrollChanged() {
    Rect rect = new Rect();
    // Nothing moves while the anchor has no visible part on screen, since getGlobalVisibleRect
    // then returns false.
    if (anchorView.getGlobalVisibleRect(rect)) {
      View adViewAsView = adView.zzE();
      // updateViewLayout needs the view attached to a window; without a window token the update is
      // skipped.
      if (adViewAsView.getWindowToken() == null) {
        return;
      }
      // Positions "1" and "2" align to the anchor's bottom and any other value to its top; bottom
      // 800 with offset 50 gives y 750.
      if ("1".equals(position) || "2".equals(position)){
        layoutParams.y = rect.bottom - offset;
      } else {
        layoutParams.y = rect.top - offset;
      }
      windowManager.updateViewLayout(adView.zzE(), layoutParams);
    }
  }
}
