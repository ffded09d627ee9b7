/*
 * Binds rows of the watermark template list: each TemplateItem is shown either as a template row
 * with its time range, name and a text or image preview, or as an ad slot filled by the owning
 * activity. The adapter keeps the VKWatermarkTemplatesActivity so it can read strings and
 * resources, open the delete confirmation for a row and place ads; view types 0 and 1 match the
 * types that activity registers and assigns.
 */
package com.garrolix.videokit.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseListAdapter2;
import unnamed.DimenRes;
import unnamed.DurationFormatter;
import unnamed.ImageLoader;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.TemplateItem;
import unnamed.ViewHolder;
import unnamed.ViewIds;

/**
 * 水印模板列表适配器
 */
public class TemplateAdapter extends BaseListAdapter2 {

    /**
     * Owning screen; strings, the icon size resource, the delete button and ad rows all go through
     * it.
     */
    private final VKWatermarkTemplatesActivity activity;

    public TemplateAdapter(VKWatermarkTemplatesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void bindView(ViewHolder h, BaseListAdapter2.ListItem item, int index, int viewType) {
        // Every list item is expected to be a TemplateItem; the cast fails for any other ListItem.
        TemplateItem templateItem = (TemplateItem) item;
        bindItemView(h, templateItem, index, viewType);
    }
    
    public void bindItemView(ViewHolder h, TemplateItem templateItem, int index, int type) {
        switch (type) {
            case 0:
                ImageView iv = (ImageView) h.findView(ViewIds.iv_image);
                TextView tv = (TextView) h.findView(ViewIds.tv_text);
                View b = h.findView(ViewIds.btn_delete);

                // 时间范围显示
                String sst = DurationFormatter.format(templateItem.getStartTime());
                // An end time of zero or less means the watermark runs to the end of the video, so
                // the localized video-end label in angle brackets replaces a formatted time; e.g.
                // end 0 shows the formatted start, then " ~ ", then the bracketed label.
                String let = "<" + activity.getString(StringRes.video_end) + ">";

                if (templateItem.getEndTime() > 0) {
                    let = DurationFormatter.format(templateItem.getEndTime());
                }
                String st = sst + " ~ " + let;
                h.setText4(ViewIds.tv_time, st);
                h.setText4(ViewIds.tv_name, templateItem.getName());
                // 图片或文字类型显示
                switch (templateItem.getType()) {
                    // Type 1 is a text watermark: the image view is cleared and hidden, and the
                    // first character of the text stands in as the icon; with empty text that
                    // letter is left untouched.
                    case 1:
                        iv.setImageBitmap(null);
                        iv.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(templateItem.getText())) {
                            tv.setText(templateItem.getText().substring(0, 1));
                        }
                        h.setText4(ViewIds.tv_content, templateItem.getText());
                        break;
                    // Type 2 is an image watermark, loaded as a square whose side comes from
                    // watermark_icon_size; with no image path nothing is loaded.
                    case 2:
                        iv.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        if (StringUtils.isNotEmpty(templateItem.getImagePath())) {
                            int dimensionPixelSize = activity.getResources().getDimensionPixelSize(DimenRes.watermark_icon_size);
                            ImageLoader.ImageSize size = new ImageLoader.ImageSize(dimensionPixelSize, dimensionPixelSize);
                            ImageLoader.load(templateItem.getImagePath(), iv, size);
                        }
                        h.setTextRes(ViewIds.tv_content, StringRes.image_watermark);
                        break;
                    default:
                        break;
                }
                // The listener captures this row's adapter position, which confirmDeleteItem uses
                // to fetch the item again.
                b.setOnClickListener(v2 -> {
                    activity.confirmDeleteItem(index);
                });
                break;
            // Ad rows: the row's children are removed before the activity inserts a flow ad, so a
            // reused row does not keep an earlier ad. View types other than 0 and 1 are left
            // unbound.
            case 1:
                ViewGroup vg = (ViewGroup) h.getRootView();
                vg.removeAllViews();
                activity.showFlowAd(vg);
                break;
        }
    }
}
