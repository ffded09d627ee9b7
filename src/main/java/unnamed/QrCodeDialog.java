/*
 * A dialog whose only content is an ImageView showing the bitmap given to setBitmap. The view is
 * built in the constructor, so setBitmap works before or after show; onCreate only installs it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a payment QR code (drawn by PaymentManager) for the user to scan with the pay app.
 */
public class QrCodeDialog extends Dialog {
    public final ImageView imageView;

    public QrCodeDialog(Activity activity) {
        super(activity);
        imageView = new ImageView(activity);
        // 16 dp converted to pixels: at density 3.0 this is 48 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setAdjustViewBounds(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(imageView);
        // Taps outside do not close it; the back key still cancels, since setCancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
