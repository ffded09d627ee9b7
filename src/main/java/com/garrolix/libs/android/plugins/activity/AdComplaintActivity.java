/*
 * Collects a complaint form (type, content, account ID, contact and up to five screenshots),
 * uploads the screenshots and posts the combined text to the app's feedback API. onActivityCreated
 * binds the views and reads the launch extras. pickImages opens the file picker, and
 * onActivityResult turns the returned paths into removable thumbnails backed by
 * selectedImagePaths. submitComplaint checks the fields and builds the message. uploadImages then
 * sends the files one at a time before postFeedback posts, and FeedbackCallback hides the progress
 * dialog and finishes the screen on success.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.common.widgets.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AccountManager;
import unnamed.AdCallback;
import unnamed.AnimUtil;
import unnamed.CosUploadCallback;
import unnamed.CosUploader;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LayoutIds4;
import unnamed.Logger;
import unnamed.RequestParams;
import unnamed.StorageHelper;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class AdComplaintActivity extends AdAppCompatActivity
{
    public static final Logger LOG = Logger.getLogger(AdComplaintActivity.class);

    public ViewGroup bannerContainer = null;
    public AppCompatSpinner typeSpinner = null;
    public ClearEditText otherTypeEdit = null;
    public ClearEditText contentEdit = null;
    public ClearEditText accountEdit = null;
    public ClearEditText contactEdit = null;
    public LinearLayoutCompat imageContainer = null;
    public View addImageButton = null;
    public View submitButton = null;
    /**
     * Root folder the picker opens in. It comes from the SAVE_PATH_ROOT extra or, when that is
     * empty, from the app's default save path.
     */
    public String savePathRoot = null;
    /**
     * Paths of the chosen screenshots, capped at five by onActivityResult. As a TreeSet it drops
     * duplicates and iterates in sorted path order, so uploads follow that order rather than the
     * order the files were picked.
     */
    public Set<String> selectedImagePaths = new TreeSet<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        setContentView(LayoutIds4.activity_ad_complaint);
        initToolbar();
        setTitle(StringRes3.complaint_title);

        bannerContainer = getView(ViewIds2.ad_container);
        typeSpinner = getView(ViewIds2.spinner_type);
        otherTypeEdit = getView(ViewIds2.et_other_type);
        contentEdit = getView(ViewIds2.et_content);
        accountEdit = getView(ViewIds2.et_account_id);
        contactEdit = getView(ViewIds2.et_contact);
        imageContainer = getView(ViewIds2.ll_images);
        addImageButton = getView(ViewIds2.btn_add_image);
        submitButton = getView(ViewIds2.btn_submit);

        // Index of the complaint type to preselect; 0 when the extra is absent.
        int preferItemIndex = getIntent().getIntExtra("PREFER_ITEM_INDEX", 0);
        savePathRoot = getIntent().getStringExtra("SAVE_PATH_ROOT");
        if (StringUtils.isEmpty(savePathRoot)) savePathRoot = StorageHelper.getSavePath(getApp());

        if (preferItemIndex < typeSpinner.getCount()) typeSpinner.setSelection(preferItemIndex);

        typeSpinner.setSelection(preferItemIndex);
        // The last spinner entry stands for a free-form type: choosing it shows otherTypeEdit and
        // any other entry hides it. With 4 items, position 3 shows the field.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id)
            {
                otherTypeEdit.setVisibility(
                        position == typeSpinner.getAdapter().getCount() - 1 ? View.VISIBLE : View.GONE
                );
            }

            @Override
            public void onNothingSelected(AdapterView parent)
            {
            }
        });

        addImageButton.setOnClickListener(this::pickImages);
        submitButton.setOnClickListener(this::submitComplaint);
    }

    /**
     * Asks only for the slots still free: with 2 screenshots already chosen, the picker is asked
     * for at most 3.
     */
    public final void pickImages(View v)
    {
        // at most 5 screenshots, picked with request code 1001
        AdFileLibraryActivity.launchPicker(
                this,
                savePathRoot,
                FileUtils.IMAGE_EXTENSIONS.toArray(new String[0]),
                5 - selectedImagePaths.size(),
                1001
        );
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one with a toast and a
     * shake: other-type text (only for the last spinner item), then content, account ID and
     * contact. buff holds CRLF-separated sections, e.g.
     * "Spam\r\n\r\n投诉内容:\r\nads\r\n\r\n相关账号ID:\r\n42\r\n\r\n". Screenshot URLs are added after the
     * upload. Contact is sent as its own field, not inside the text.
     */
    public final void submitComplaint(View v)
    {
        StringBuilder buff = new StringBuilder();
        String type = null;

        if (typeSpinner.getSelectedItemPosition() == typeSpinner.getAdapter().getCount() - 1)
        {
            type = otherTypeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(type))
            {
                toastError(StringRes3.please_input_complaint_type);
                AnimUtil.shake(otherTypeEdit);
                return;
            }
        }
        else
        {
            type = (String) typeSpinner.getSelectedItem();
        }
        buff.append(type).append("\r\n");

        buff.append("\r\n").append("投诉内容:").append("\r\n");
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content))
        {
            toastError(StringRes3.please_input_complaint_content);
            AnimUtil.shake(contentEdit);
            return;
        }
        buff.append(content).append("\r\n");

        buff.append("\r\n").append("相关账号ID:").append("\r\n");
        String account = accountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account))
        {
            toastError(StringRes3.please_input_account_id);
            AnimUtil.shake(accountEdit);
            return;
        }

        String contact = contactEdit.getText().toString().trim();
        if (StringUtils.isEmpty(contact))
        {
            toastError(StringRes3.please_input_contact);
            AnimUtil.shake(contactEdit);
            return;
        }
        buff.append(account).append("\r\n");

        buff.append("\r\n");

        showProgressDialog(StringRes3.uploading);
        // A copy is passed because uploadImages removes each path as it goes, so the user's
        // selection and thumbnails stay intact if the upload fails and they submit again.
        uploadImages(new TreeSet<>(selectedImagePaths), new ArrayList<>(), (success, imageUrls) -> {
            if (!success)
            {
                toastError(StringRes3.upload_failed);
                hideProgressDialog();
                return;
            }

            // The screenshot section appears only when at least one URL came back. Without images,
            // the text ends after the account section.
            if (imageUrls.size() > 0)
            {
                buff.append("相关截图:").append("\r\n");
                for (String fileName : (List<String>) imageUrls)
                {
                    buff.append(fileName);
                    buff.append("\r\n");
                }
            }

            postFeedback(buff.toString(), contact);
        });
    }

    /**
     * Without an ad config the screen closes instead of posting. Otherwise it sends deviceInfo,
     * content and contact to the feedback endpoint, and FeedbackCallback reports the outcome and
     * hides the progress dialog.
     */
    public final void postFeedback(String content, String contact)
    {
        showProgressDialog(StringRes3.submitting);
        if (app.getAdConfig() == null)
        {
            hideProgressDialog();
            toastError(StringRes3.account_unavailable);
            finish();
            return;
        }

        String url = app.getApiUrl() + "/api/app/account/feedback";
        RequestParams params = new RequestParams(app, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("deviceInfo", params.getDeviceInfo());
        bodyMap.put("content", content);
        bodyMap.put("contact", contact);
        HttpClient.post(url, params.getHeaders(), bodyMap, new FeedbackCallback(this));
    }

    // uploads the files one after another, collecting the uploaded urls
    public final void uploadImages(final Set<String> us, final List<String> imageUrls, final AdCallback<List<String>> complete)
    {
        // Takes the first path, removes it from us and uploads it. Each success adds the URL and
        // recurses until us is empty, which reports true with every URL. The first failure ends
        // the chain and reports false with the URLs gathered so far. A null or empty set reports
        // true at once.
        if (us != null && us.size() > 0)
        {
            final String ufn = us.iterator().next();
            us.remove(ufn);
            CosUploader.uploadFile(app, new File(ufn), new CosUploadCallback()
            {
                @Override
                public void onComplete(boolean success, String key, String imageUrl)
                {
                    if (success)
                    {
                        imageUrls.add(imageUrl);
                        uploadImages(us, imageUrls, complete);
                    }
                    else
                    {
                        if (complete != null) complete.onResult(false, imageUrls);
                    }
                }

                @Override
                public void onProgress(long totalSize, long completedSize)
                {
                }
            });
        }
        else
        {
            if (complete != null) complete.onResult(true, imageUrls);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A missing ad config sends the user to login and closes this screen; the return keeps the
        // banner from being shown on a finishing activity.
        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            finish();
            return;
        }

        showBanner(bannerContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results under request code 1001 are handled; a cancelled pick changes
        // nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK)
        {
            List<String> filePaths = FileLibraryActivity.readSelectedFiles(data);
            for (String filePath : filePaths)
            {
                // Skips paths already chosen and stops adding at five, so a picker that returns
                // more files than there are free slots still leaves at most five.
                if ((!selectedImagePaths.contains(filePath)) && selectedImagePaths.size() < 5)
                {
                    selectedImagePaths.add(filePath);
                    runOnSafeUiThread(() -> {
                        addImageButton.setVisibility(
                                selectedImagePaths.size() >= 5 ? View.GONE : View.VISIBLE
                        );

                        int imgSize = DensityUtils.dp2px(getApp(), 52.0F);
                        AppCompatImageView ivImage = (AppCompatImageView) LayoutInflater.from(AdComplaintActivity.this).inflate(
                                LayoutIds4.item_complaint_image, imageContainer, false
                        );
                        ImageLoader.load(
                                filePath,
                                ivImage,
                                new ImageLoader.ImageSize(imgSize, imgSize)
                        );
                        // Inserted before the container's last child, so each thumbnail lands
                        // ahead of whatever ends the row.
                        imageContainer.addView(ivImage, imageContainer.getChildCount() - 1);
                        // Tapping a thumbnail asks for confirmation, then drops both the path and
                        // its view. The add button reappears because fewer than five now remain.
                        ivImage.setOnClickListener(v -> {
                            alert(StringRes3.tips, StringRes3.confirm_remove_image, StringRes3.confirm, (dialog, which) -> {
                                selectedImagePaths.remove(filePath);
                                imageContainer.removeView(ivImage);
                                addImageButton.setVisibility(
                                        selectedImagePaths.size() >= 5 ? View.GONE : View.VISIBLE
                                );
                            }, StringRes3.cancel);
                        });
                    });
                }
            }
        }
    }
}
