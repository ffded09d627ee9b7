/*
 * Binds mall product rows for the score mall grid. The adapter casts each list item to ShopProduct
 * and hands it to bindItem, which fills view type 1 and ignores every other type. Taps on the row
 * or on its cart button both go back to the owning UnifyScoreMallActivity through startCart. That
 * activity also supplies the strings and colors used here.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

import unnamed.ColorIds2;
import unnamed.DrawableIds;
import unnamed.ListItem2;
import unnamed.ShopProduct;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class MallProductAdapter extends CommonRecycleViewAdapter {

	/**
	 * Owning activity, used for resources and as the target of both click listeners.
	 */
	public final UnifyScoreMallActivity activity;
    
	public MallProductAdapter(UnifyScoreMallActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onBindItem(CommonRecycleViewHolder cv, ListItem2 item, int position, int type) {
		// Every item is cast to ShopProduct, so the list given to this adapter must hold only
		// ShopProduct entries.
		bindItem(cv, (ShopProduct) item, position, type);
	}

	public void bindItem(CommonRecycleViewHolder cv, ShopProduct item, int position, int type) {
		switch (type) {
			case 1: {
				TextView priceView = (TextView) cv.findView(ViewIds2.p1);
				TextView stockView = (TextView) cv.findView(ViewIds2.b1);
				View cartButton = cv.findView(ViewIds2.e0);
				priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// setFlags replaces the whole flag set, so after this call the price paint has
				// strike-through plus anti-aliasing.
				priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				ImageView iconView = (ImageView) cv.findView(ViewIds2.a0);
				iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Stock above 10 shows one label and color; 10 or fewer, including zero or
				// negative, shows the other.
				if (item.getInventory() > 10) {
					stockView.setText(activity.getString(StringRes3.i1));
					stockView.setTextColor(activity.getResources().getColor(ColorIds2.c));
				} else {
					stockView.setText(activity.getString(StringRes3.h1));
					stockView.setTextColor(activity.getResources().getColor(ColorIds2.e));
				}
				cv.setText2(ViewIds2.E1, item.getTitle());
				cv.setText2(ViewIds2.N0, item.getContent());
				// The price is divided by 100 and shown with two decimals after the prefix string,
				// so 1999 becomes 19.99 and 5 becomes 0.05.
				cv.setText2(ViewIds2.p1, activity.getString(StringRes3.M0) + StringUtils.format("%.2f", item.getPrice() / 100.0));
				cv.setText2(ViewIds2.v1, activity.getString(StringRes3.k0, item.getCostScore()));
				if (StringUtils.hasText(item.getIcon())) {
					cv.setImageUrl(ViewIds2.a0, item.getIcon());
				} else {
					cv.setImageRes(ViewIds2.a0, DrawableIds.c);
				}
				// Listeners are set again on every bind, so a recycled holder opens the product it
				// currently shows.
				cartButton.setOnClickListener((v) -> {
					activity.startCart(item);
				});
				cv.itemView.setOnClickListener((v) -> {
					activity.startCart(item);
				});
				break;
			}
			default:
				break;
		}
	}
}
