/*
 * Lists mall products in a two-column grid and opens the cart screen for a chosen product.
 * onActivityCreated wires a MallProductAdapter with a spacing decoration and requests the MALL
 * goods list. onProductsLoaded puts that list into the adapter on the UI thread. startCart is
 * called from the adapter's click listeners. It sends the user to login when no ad configuration
 * exists, or otherwise starts UnifyScoreMallCartActivity with the product id under the KGI extra.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.List;

import unnamed.AccountManager;
import unnamed.AnalyticsManager;
import unnamed.DimenIds;
import unnamed.LayoutIds4;
import unnamed.PaymentManager;
import unnamed.ShopProduct;
import unnamed.StringRes3;
import unnamed.ViewIds2;

public class UnifyScoreMallActivity extends AdAppCompatActivity {

    public ViewGroup container = null;
    public RecyclerView recyclerView = null;
    public TextView cartEntry = null;
    public CommonRecycleViewAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_score_mall);
        initToolbar();
        setTitle(StringRes3.b1);
        
        container = getView(ViewIds2.d0);
        cartEntry = getView(ViewIds2.C);
        recyclerView = getView(ViewIds2.H0);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(DimenIds.d);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        adapter = new MallProductAdapter(this);
        // View type 1 is the only type MallProductAdapter binds.
        adapter.registerLayout(1, LayoutIds4.item_mall_product);
        recyclerView.setAdapter(adapter);
        
        PaymentManager.getInstance().loadGoods(getApp(), getApp().getChannelId(), "MALL", (success, list) -> {
            onProductsLoaded(success, list);
        });
        
        cartEntry.setVisibility(View.GONE);
        cartEntry.setAlpha(0.5f);
        
        // Release sets alpha 0.3, and any other action, such as down or move, sets it to 1.
        // Returning false leaves the event to the view's normal handling.
        cartEntry.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			int maskedAction = action & MotionEvent.ACTION_MASK;
			if(maskedAction == MotionEvent.ACTION_UP){
				cartEntry.setAlpha(0.3f);
			}else{
				cartEntry.setAlpha(1f);
			}
			return false;
		});

        AnalyticsManager.getInstance().notifyAppStart(app, "score_mall");
    }

    public final void startCart(ShopProduct product) {
        if (getApp().getAdConfig() == null) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        Intent intent = new Intent(this, UnifyScoreMallCartActivity.class);
        // The cart activity reads this as a long with default -1 and closes on any id of 0 or
        // less.
        intent.putExtra("KGI", product.getId());
        startActivity(intent);
    }

    public final void onProductsLoaded(boolean success, List list) {
        hideProgressDialog();
        // Unlike the score list, a failed load leaves this screen open with an error toast.
        if (!success) {
            toastError(StringRes3.g1);
            return;
        }
        runOnSafeUiThread(() -> {
            adapter.setItems2(list);
            adapter.notifyDataSetChanged();
        });
    }
    
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        
        public int spacing;
        
        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item first gets spacing below and on its left, so with spacing 16 item 1 keeps
            // left 16 and bottom 16, while item 2 keeps bottom 16 and has its left cleared next.
            outRect.bottom = outRect.left = spacing;
            // the first column gets no left spacing
			outRect.left = parent.getChildLayoutPosition(view) % 2 == 0 ? 0 : outRect.left;
        }
    }
}
