/*
 * Renders account-center menu rows chosen by layout id: layout 1 shows an entry's icon and title
 * and forwards taps to the owning activity, while layout 5 turns the row into a container that the
 * activity fills with a flow ad.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.view.ViewGroup;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

import unnamed.AdapterItem;
import unnamed.MenuEntry;
import unnamed.ViewIds2;

public class MenuAdapter extends CommonRecycleViewAdapter<AdapterItem> {

    final UnifyAccountCenterActivity activity;

    public MenuAdapter(UnifyAccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder holder, AdapterItem item, int position, int layoutId) {
        // Items of any other AdapterItem subtype would fail this cast with ClassCastException.
        bindEntry(holder, (MenuEntry) item, position, layoutId);
    }

    public void bindEntry(CommonRecycleViewHolder holder, MenuEntry item, int position, int layoutId) {
        switch (layoutId)
        {
            case 1:
            {
                holder.setTextRes(ViewIds2.itv_icon, item.getIcon());
                holder.setText2(ViewIds2.tv_title, item.getTitle());
                holder.itemView.setOnClickListener(v -> activity.onMenuItemClick(item));
                break;
            }
            case 5:
            {
                ViewGroup viewGroup = (ViewGroup) holder.itemView;
                // Clearing first keeps a recycled row from holding an earlier ad next to the new
                // one.
                viewGroup.removeAllViews();
                activity.showFlowAd(viewGroup);
                break;
            }
        }
    }
}
