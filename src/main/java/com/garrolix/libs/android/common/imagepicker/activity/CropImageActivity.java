/*
 * Crops one image and saves it as a PNG of fixed size. onCreate reads the output size, oval flag,
 * source URI and output path from the Intent and starts loading the image into the crop view. The
 * done action starts an asynchronous crop. onCropImageComplete then scales the bitmap on a
 * background thread, writes it to outputFile, and calls returnResult, which echoes the parameters
 * back to the caller. The rotate buttons act on the crop view and replay the hint fade.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.StringIds;
import unnamed.StringUtils;
import unnamed.IdRes;
import unnamed.StringRes2;
import unnamed.ThreadUtils;
import unnamed.Logger;
import unnamed.LayoutRes2;
import unnamed.IoUtils;

public class CropImageActivity extends BaseAppCompatActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {
	public static final Logger logger = Logger.getLogger(CropImageActivity.class);

	public CropImageView cropView = null;
	public View rotateRightButton = null;
	public View rotateLeftButton = null;
	public View rotateButton = null;
	public View hintView = null;
	public ViewGroup panel = null;

	public Uri sourceUri = null;
	public File outputFile = null;
	/**
	 * The 100 x 100 output and the non-oval shape apply when the Intent lacks those extras.
	 */
	public int outWidth = 100;
	public int outHeight = 100;
	public boolean outOval = false;

	public int getLayoutId(){
		return LayoutRes2.activity_crop_image;
	}

	/**
	 * Posts to the UI thread because it is also called from the background save. A successful
	 * result needs sourceUri and outputFile, which are both set once onCreate passes the URI
	 * check. A failed result echoes the URI only if one was parsed.
	 */
	public final void returnResult(boolean ok){
		runOnSafeUiThread(()->{
			Intent it = new Intent();
			Uri uri = sourceUri;
			if (ok) {
				it.putExtra("KEY_IMAGE_URI", uri.toString());
				it.putExtra("KEY_IMAGE_OUT_WIDTH", outWidth);
				it.putExtra("KEY_IMAGE_OUT_HEIGHT", outHeight);
				it.putExtra("KEY_IMAGE_OUT_OVAL", outOval);
				it.putExtra("KEY_IMAGE_OUT_PATH", outputFile.getAbsolutePath());
				setResult(RESULT_OK, it);
			} else {
				if (uri != null) {
					it.putExtra("KEY_IMAGE_URI", uri.toString());
				}
				setResult(RESULT_CANCELED, it);
			}
			finish();
		});
	}

	/**
	 * Resets the hint to full opacity, then after one second fades it to 40% over one second. It
	 * stays at 40% afterwards because fillAfter is set.
	 */
	public final void showHintAnimation() {
		hintView.clearAnimation();
		hintView.setAlpha(1.0f);

		Animation ani = new AlphaAnimation(1.0f, 0.4f);
		ani.setDuration(1000);
		ani.setFillAfter(true);

		hintView.postDelayed(()->{
			hintView.startAnimation(ani);
		},1000);
	}

	@Override
	public void onClick(View v) {
		if (v == rotateLeftButton) {
			cropView.g();
			showHintAnimation();
		} else if (v == rotateRightButton) {
			cropView.f();
			showHintAnimation();
		} else if (v == rotateButton) {
			cropView.o(90);
			showHintAnimation();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initToolbar();
		setTitle(StringRes2.crop_image);

		cropView = getView(IdRes.crop_image_view);
		rotateRightButton = getView(IdRes.rotate_right);
		rotateLeftButton = getView(IdRes.rotate_left);
		rotateButton = getView(IdRes.rotate);
		hintView = getView(IdRes.hint);
		panel = getView(IdRes.panel);

		rotateRightButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		cropView.setOnCropImageCompleteListener(this);

		// Intent extras override the field defaults, which also serve as fallbacks.
		outWidth = getIntent().getIntExtra("KEY_IMAGE_OUT_WIDTH", outWidth);
		outHeight = getIntent().getIntExtra("KEY_IMAGE_OUT_HEIGHT", outHeight);
		outOval = getIntent().getBooleanExtra("KEY_IMAGE_OUT_OVAL", outOval);
		// 设置圆形类型
		if (outOval) {
			cropView.setCropShape(CropImageView.CropShape.OVAL);
		}
		cropView.q(outWidth, outHeight);

		String uriStr = getIntent().getStringExtra("KEY_IMAGE_URI");
		// With no source URI, the screen toasts and finishes as cancelled before outputFile is
		// assigned.
		if (StringUtils.isEmpty(uriStr)) {
			toast(StringRes2.image_uri_empty);
			returnResult(false);
			return;
		}
		this.sourceUri = Uri.parse(uriStr);
		cropView.setImageUriAsync(sourceUri);

		String tmpPath = getIntent().getStringExtra("KEY_IMAGE_OUT_PATH");
		if (StringUtils.isEmpty(tmpPath)) {
			// The fallback is a fixed name in the app's files directory, so successive crops
			// without a path overwrite the same file.
			tmpPath = getFilesDir().getAbsolutePath() + "/tmp_crop.png";
		}
		this.outputFile = new File(tmpPath);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(StringIds.menu_crop_image, menu);

		// Items with an action view do not get the normal menu click, so their view clicks are
		// forwarded to onOptionsItemSelected by hand.
		for(int i=0;i<menu.size();i++){
			MenuItem menuItem = menu.getItem(i);
			View view = menuItem.getActionView();
			if ( view != null ) {
				view.setOnClickListener((v) -> {
					onOptionsItemSelected(menuItem);
				});
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == IdRes.action_done) {
			// The progress dialog stays up until onCropImageComplete hides it after saving.
			showProgressDialog();
			cropView.getCroppedImageAsync();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		showHintAnimation();
	}

	@Override
	public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
		ThreadUtils.runAsync(()->{
			OutputStream out = null;
			Bitmap bmp = result.a();
			boolean ok = true;
			try {
				// Creates missing parent directories before the stream opens.
				if (!outputFile.getParentFile().exists()) {
					outputFile.getParentFile().mkdirs();
				}

				Bitmap bmpNew = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true);
				// The original is recycled only when scaling returned a different bitmap, so the
				// object still in use is never freed early.
				if (bmp != bmpNew) {
					bmp.recycle();
					bmp = bmpNew;
				}

				out = new FileOutputStream(outputFile);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
			// The bitmap is released after writing on both the success and failure paths.
			if (bmp != null) {
				bmp.recycle();
			}
			IoUtils.closeQuietly(out);

			// Runs whatever the outcome; a failed save returns a cancelled result.
			hideProgressDialog();
			returnResult(ok);
		});


	}
}
