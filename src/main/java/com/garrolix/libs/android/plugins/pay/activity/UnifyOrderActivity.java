/*
 * Lists the signed-in user's recent orders with pull-to-refresh and ads. onActivityCreated builds
 * the list with a footer and a two-type adapter, then starts loadOrders. onOrdersLoaded turns the
 * result into OrderItem rows with an extra row after every fourth order, and bindOrderItem fills
 * each order row. A missing account or a failed load closes the screen.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.BaseListAdapter2;
import unnamed.ClipboardUtils;
import unnamed.ColorIds2;
import unnamed.DeviceUtils;
import unnamed.DrawableIds;
import unnamed.LayoutIds4;
import unnamed.OrderInfo;
import unnamed.OrderItem;
import unnamed.PaymentManager;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewHolder;
import unnamed.ViewIds2;

public class UnifyOrderActivity extends AdAppCompatActivity {

    public PinnedSectionListView listView = null;
    public BaseListAdapter2 adapter = null;
    public View emptyView = null;
    public LinearLayout footerLayout = null;
    public SwipeRefreshLayout refreshLayout = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_unify_order);
        initToolbar();
        setTitle(StringRes3.my_orders);

        // 初始化视图
        refreshLayout = getView(ViewIds2.srl_refresh);
        listView = getView(ViewIds2.lv_orders);
        emptyView = getView(ViewIds2.empty_view);
        // This footer sits below the list and is later passed to showAreaAd in onResume.
        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerLayout);
        adapter = new BaseListAdapter2(this) {
            @Override
            public void bindView(ViewHolder holder, BaseListAdapter2.ListItem item, int position, int viewType) {
                bindItem(holder, (OrderItem) item, position, viewType);
            }

            public void bindItem(ViewHolder holder, OrderItem item, int position, int viewType) {
                // Only view type 0 rows get data bound; type 1 rows, which use the ad layout, are
                // left as inflated.
                switch (viewType) {
                    case 0:
                        bindOrderItem(holder, item, position, viewType);
                        break;
                    default:
                        break;
                }
            }
        };
        adapter.addViewType(0, LayoutIds4.item_order, false);
        adapter.addViewType(1, LayoutIds4.item_order_ad, false);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        // Refreshing is switched on by hand before the first load so the spinner shows;
        // onOrdersLoaded switches it off on both success and failure.
        refreshLayout.setOnRefreshListener(this::loadOrders);
        refreshLayout.setRefreshing(true);
        loadOrders();
    }

    /**
     * Fills one order row. Each optional part (price summary, comments, delivery info, delivery
     * row, pay time) is shown only when its value is non-blank or non-null, and hidden otherwise.
     */
    public final void bindOrderItem(ViewHolder holder, OrderItem item, int position, int viewType) {
        TextView priceView = (TextView) holder.findView(ViewIds2.tv_price);
        TextView commentsView = (TextView) holder.findView(ViewIds2.tv_comments);
        TextView deliveryView = (TextView) holder.findView(ViewIds2.tv_delivery);
        View deliverLayout = holder.findView(ViewIds2.ll_delivery);
        View copyView = holder.findView(ViewIds2.btn_copy);
        View queryView = holder.findView(ViewIds2.btn_query);

        if (StringUtils.isNotEmpty(item.getIcon())) {
            holder.setImageUrl(ViewIds2.iv_icon, item.getIcon());
        } else {
            holder.setImageBitmap2(ViewIds2.iv_icon, null);
        }

        String title = item.getTitle();
        holder.setText4(ViewIds2.tv_order_title, title);

        // The fee is in cents, so 1250 is shown as "12.50" after the fee label.
        String feeStr = getString(StringRes3.fee) + StringUtils.format("%.2f", item.getFee() / 100.0f);
        holder.setText4(ViewIds2.tv_fee, feeStr);

        String priceText = item.getPriceSummary(app);
        if (StringUtils.isNotBlank(priceText)) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(priceText);
        } else {
            priceView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(item.getComments())) {
            commentsView.setText(getString(StringRes3.comments) + ": " + item.getComments());
            commentsView.setVisibility(View.VISIBLE);
        } else {
            commentsView.setVisibility(View.GONE);
        }

        String deliveryInfo = item.getDeliveryInfo();
        if (StringUtils.isNotBlank(deliveryInfo)) {
            deliveryView.setVisibility(View.VISIBLE);
            deliveryView.setText(deliveryInfo);
        } else {
            deliveryView.setVisibility(View.GONE);
        }

        // The delivery row appears only when there is a postage display. Copy puts the postage
        // code on the clipboard, and the query button opens a URL built from that code unless the
        // wx_kd100_disabled extra flag is true.
        if (StringUtils.isNotBlank(item.getPostageDisplay())) {
            deliverLayout.setVisibility(View.VISIBLE);
            holder.setText4(ViewIds2.tv_postage, item.getPostageDisplay());
            copyView.setOnClickListener(v -> {
                ClipboardUtils.copy(app, item.getPostageCode());
                toastSuccess(StringRes3.copied);
            });
            if (!getApp().getExtra().getBooleanValue("wx_kd100_disabled")) {
                String finalUrl = "https://m.kuaidi100.com/result.jsp?nu=" + item.getPostageCode();
                queryView.setVisibility(View.VISIBLE);
                queryView.setOnClickListener(v -> DeviceUtils.openUrl(app, finalUrl));
            } else {
                queryView.setVisibility(View.GONE);
            }
        } else {
            deliverLayout.setVisibility(View.GONE);
        }

        if (item.getPayTime() != null) {
            holder.findView(ViewIds2.tv_pay_time).setVisibility(View.VISIBLE);
            holder.setText4(ViewIds2.tv_pay_time, StringUtils.formatDate(item.getPayTime(), "yyyy-MM-dd HH:mm"));
        } else {
            holder.findView(ViewIds2.tv_pay_time).setVisibility(View.GONE);
        }
        TextView payStatus = (TextView) holder.findView(ViewIds2.tv_pay_status);
        // Reset to the normal color first, so only the PAYED case below changes it.
        payStatus.setTextColor(getResources().getColor(ColorIds2.text_normal));

        // A pay method not listed here leaves the pay-method image as it was; the three WX and
        // WECHAT strings share one icon.
        switch (item.getPayMethod()) {
            case "ALIPAY_APP":
                holder.setImageResource2(ViewIds2.iv_pay_method, DrawableIds.ic_alipay);
                break;
            case "GOOGLE_PLAY":
                holder.setImageResource2(ViewIds2.iv_pay_method, DrawableIds.ic_google_play);
                break;
            case "WX_OFFICIAL_ACCOUNT":
            case "WECHAT_APP":
            case "WX_MINI_APP":
                holder.setImageResource2(ViewIds2.iv_pay_method, DrawableIds.ic_wechat);
                break;
        }

        // Each listed status maps to its own text; an unlisted status leaves the status text
        // unchanged.
        switch (item.getPayStatus()) {
            case "PAYED":
                payStatus.setTextColor(getResources().getColor(ColorIds2.text_success));
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_payed);
                break;
            case "NOT_PAY":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_not_pay);
                break;
            case "PAY_FAILED":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_pay_failed);
                break;
            case "WAITING_PAY":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_waiting_pay);
                break;
            case "REFUNDING":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_refunding);
                break;
            case "REFUNDED":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_refunded);
                break;
            case "REFUNDED_ALL":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_refunded_all);
                break;
            case "REVOKED":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_revoked);
                break;
            case "CLOSED":
                holder.setTextRes(ViewIds2.tv_pay_status, StringRes3.status_closed);
                break;
        }
    }

    /**
     * Without an AdConfig, the screen shows a not-logged-in toast and closes without making a
     * request.
     */
    public final void loadOrders() {
        AdConfig account = getApp().getAdConfig();
        if (account == null) {
            toastError(StringRes3.not_logged_in);
            finish();
            return;
        }
        // Integer division drops the last three digits of the channel id, so 12345 gives app id
        // 12. The donate screen's loadGoods, by contrast, receives the full id.
        Integer appId = getApp().getChannelId() / 1000;
        PaymentManager.getInstance().loadRecentOrders(getApp(), appId, account.getAccountId(), this::onOrdersLoaded);
    }

    public final void onOrdersLoaded(boolean success, List<OrderInfo> orders) {
        runOnSafeUiThread(() -> refreshLayout.setRefreshing(false));

        hideProgressDialog();
        if (success) {
            List<OrderItem> orderItems = new ArrayList<>();
            // An extra OrderItem(1) row follows every fourth order, since (i + 1) % 4 == 0 at i =
            // 3, 7 and so on. So 9 orders give 11 rows, with extra rows after the 4th and 8th, and
            // fewer than 4 orders give none.
            for (int i = 0; i < orders.size(); i++) {
                OrderInfo orderInfo = orders.get(i);
                OrderItem orderItem = new OrderItem(orderInfo);
                orderItems.add(orderItem);
                if ((i + 1) % 4 == 0) {//显示广告
                    OrderItem adItem = new OrderItem(1);
                    orderItems.add(adItem);
                }
            }
            // The adapter is changed only on the UI thread, after the whole list is built.
            runOnSafeUiThread(() -> {
                adapter.setItems(orderItems);
                adapter.notifyDataSetChanged();
            });
        } else {
            // A failed load closes the screen after the error toast.
            toastError(StringRes3.load_orders_failed);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules an area ad after 2 s, and after 30 s an interstitial plus, the
        // first time, a timed interstitial with 180000 ms (3 minutes).
        footerLayout.postDelayed(() -> showAreaAd(footerLayout), 2000);
        footerLayout.postDelayed(() -> {
            showInterstitial();
            showTimerInterstitial(1000 * 60 * 3);
        }, 30000);
    }
}
