/*
 * Supplies pages for a banner carousel that can be swiped almost endlessly. getCount reports
 * Integer.MAX_VALUE, and each position is reduced modulo the number of banners, or modulo the
 * three built-in placeholder images when no banners were given. Removed page views go into a queue
 * and are reused by the next instantiateItem. Every page except the first of each cycle also asks
 * the activity for a carousel ad in its bottom container.
 */
package com.garrolix.videokit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.BannerItem;
import unnamed.DrawableIds2;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.Logger2;
import unnamed.ViewIds;

public class BannerAdapter extends PagerAdapter {
    public static final Logger2 log = Logger2.getLogger(BannerAdapter.class);

    public AdAppCompatActivity activity = null;
    public List<BannerItem> banners;
    public Queue<View> recycledViews = new LinkedList<>();
    public static final int[] placeholderImages = {DrawableIds2.banner_1, DrawableIds2.banner_2, DrawableIds2.banner_3};
    public boolean usePlaceholders = false;

    public BannerAdapter(AdAppCompatActivity activity, List<BannerItem> banners) {
        this.activity = activity;
        this.banners = banners;
        // The placeholder choice is made once, here, from whether the list was null or empty at
        // construction.
        this.usePlaceholders = banners == null || banners.size() <= 0;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        //判断当前的View是否和obj相等，如果不相等说明item发生了改变或者移除
        return v == obj;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);//移除条目
        // Removed pages are queued for reuse instead of being dropped.
        this.recycledViews.offer((ViewGroup) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //填充图片布局
        View itemView = this.recycledViews.poll();
        if (itemView == null)
            itemView = View.inflate(container.getContext(), LayoutRes.banner_item, null);

        container.addView(itemView);         //添加到容器当中
        ImageView iv_item = itemView.findViewById(ViewIds.iv_item);
        ViewGroup bottom_container = itemView.findViewById(ViewIds.bottom_container);

        // A recycled view may still hold an earlier banner's click handler, so it is cleared
        // before this page is bound.
        iv_item.setOnClickListener(null);
        int p;
        if (this.usePlaceholders) {
            // Example: position 7 with three placeholders gives index 1, the second image.
            p = position % placeholderImages.length;
            iv_item.setImageResource(placeholderImages[p]);
        } else {
            p = position % banners.size();
            BannerItem banner = banners.get(p);
            if (banner != null && banner.getImages() != null && banner.getImages().size() > 0) {
                ImageLoader.loadImage(banner.getImages().get(0), iv_item);
                iv_item.setOnClickListener(view -> {
                    BannerItem.open(container.getContext(), banner);
                });
            }
        }

        // Index 0 of each cycle never gets an ad. With three items, positions 1, 2, 4, 5 and so on
        // do.
        if (p != 0) {
            this.activity.showCarouselAd(bottom_container);
        }
        return itemView;
    }
}
