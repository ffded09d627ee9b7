// Stand-in for the edmodo Android Image Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served), with the
// member names the app calls: loads the image, rotates it, keeps a centred crop window of the set aspect ratio and
// crops to a bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        public CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped bitmap. */
        public Bitmap a() {
            return bitmap;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCropImageCompleteListener listener;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX = 1;
    private int aspectY = 1;
    private Bitmap source;
    private Bitmap rotated;
    private int degrees = 0;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** Fixed aspect ratio of the crop window. */
    public void q(int aspectRatioX, int aspectRatioY) {
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        invalidate();
    }

    /** Rotates the image 90 degrees to the left. */
    public void g() {
        o(-90);
    }

    /** Rotates the image 90 degrees to the right. */
    public void f() {
        o(90);
    }

    /** Rotates the image by the given degrees (clockwise). */
    public void o(int rotateDegrees) {
        degrees = ((degrees + rotateDegrees) % 360 + 360) % 360;
        applyRotation();
    }

    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed open or decode leaves no image and reports no error; the library passes the
            // error to a listener.
            Bitmap loaded = bitmap;
            main.post(() -> {
                source = loaded;
                degrees = 0;
                applyRotation();
            });
        }, "crop-load").start();
    }

    /** Crops off the UI thread and reports the bitmap to the listener on the UI thread. */
    public void getCroppedImageAsync() {
        Bitmap image = rotated;
        new Thread(() -> {
            Bitmap cropped = null;
            if (image != null) {
                Rect window = cropWindow(image.getWidth(), image.getHeight());
                cropped = Bitmap.createBitmap(image, window.left, window.top, window.width(), window.height());
            }
            CropResult result = new CropResult(cropped);
            main.post(() -> {
                if (listener != null) {
                    listener.onCropImageComplete(this, result);
                }
            });
        }, "crop-image").start();
    }

    private void applyRotation() {
        if (source == null) {
            rotated = null;
        } else if (degrees == 0) {
            rotated = source;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        setImageBitmap(rotated);
    }

    /** The largest centred window of the aspect ratio inside a width x height image. */
    private Rect cropWindow(int width, int height) {
        // The window comes only from the image size and the ratio, so the user cannot drag or
        // resize it as in the library's crop view.
        int w = width;
        int h = (int) ((long) width * aspectY / aspectX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * aspectX / aspectY);
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = rotated;
        if (image == null) {
            return;
        }
        // Only a thin outline is drawn here; the library also dims the area outside the window and
        // draws handles.
        Rect window = cropWindow(image.getWidth(), image.getHeight());
        RectF frame = new RectF(window);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
