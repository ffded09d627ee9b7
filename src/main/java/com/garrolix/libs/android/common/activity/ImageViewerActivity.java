/*
 * On create, builds a black vertical layout holding one image view, then reads the intent's data
 * Uri. It opens the Uri through the content resolver and decodes the stream into a bitmap. If the
 * data is missing, the screen closes. If decoding fails, the screen stays open with an empty black
 * image.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import unnamed.IoUtils;

/**
 * Shows one image, given as the intent's data Uri, fitted to the screen. rootContainer is the
 * screen's root; ad banners are added below the image.
 */
public class ImageViewerActivity extends BaseAppCompatActivity
{
    public LinearLayout rootContainer = null;
    public ImageView imageView = null;

    public static void start(Activity activity, Uri uri)
    {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.setData(uri);
        // Passes read access to the started screen, so it can open content Uris from other
        // providers.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rootContainer = new LinearLayout(this);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zero height with weight 1 makes the image fill whatever height is left after views added
        // below it.
        rootContainer.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootContainer);

        Uri uri = getIntent().getData();
        if (uri == null)
        {
            finish();
            return;
        }
        setTitle(uri.getLastPathSegment());
        InputStream in = null;
        try
        {
            in = getContentResolver().openInputStream(uri);
            // Decodes the image at full size; if the stream cannot be decoded, decodeStream
            // returns null and the view shows nothing.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, including when openInputStream failed and in is still null.
            IoUtils.closeQuietly(in);
        }
    }
}
