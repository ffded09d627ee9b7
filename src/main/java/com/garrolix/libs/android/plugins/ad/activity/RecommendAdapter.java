/*
 * Binds promotion items to the rows of the recommendation list and sends row taps back to the
 * owning AppRecommendActivity. onBindItem casts each item to PromoItem, so the list may hold only
 * that type.
 */
package com.garrolix.libs.android.plugins.ad.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

import unnamed.ImageLoader;
import unnamed.ListItem2;
import unnamed.PromoItem;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class RecommendAdapter extends CommonRecycleViewAdapter {
    public final AppRecommendActivity activity;

    public RecommendAdapter(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int type) {
        bindItem(holder, (PromoItem) item, position, type);
    }

    public void bindItem(CommonRecycleViewHolder holder, PromoItem item, int position, int type) {
        ImageView iv_cover = (ImageView) holder.findView(ViewIds2.iv_cover);
        ImageView iv_icon = (ImageView) holder.findView(ViewIds2.iv_icon);
        holder.setText2(ViewIds2.tv_title, item.getTitle());
        holder.setText2(ViewIds2.tv_info, item.getInfo());
        // Color.parseColor takes forms such as #RRGGBB, so #FF0000 gives red; an unparsable value
        // throws, the error is printed, and the background is left as it was.
        if (StringUtils.isNotEmpty(item.getBgColor())) {
            try {
                holder.itemView.setBackgroundColor(Color.parseColor(item.getBgColor())); // 设置背景颜色
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(item.getBgUrl())) {
            ImageLoader.load(item.getBgUrl(), iv_cover);
        } else {
            // Cleared rather than left alone, since a recycled row would otherwise still show the
            // previous item's cover.
            iv_cover.setImageBitmap(null);
        }
        if (StringUtils.isEmpty(item.getIconUrl())) {
            iv_icon.setImageBitmap(null);
            iv_icon.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled row may have been hidden by an
            // earlier item with no icon.
            iv_icon.setVisibility(View.VISIBLE);
            ImageLoader.load(item.getIconUrl(), iv_icon);
        }

        // The listener is replaced on each bind, so a tap reaches the item now shown and not one
        // bound before recycling.
        holder.itemView.setOnClickListener(view -> AppRecommendActivity.dispatchClick(this.activity, item));
    }

}
