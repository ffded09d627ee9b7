/*
 * Builds a pay-method picker from an inflated layout with three rows, shows only the rows whose
 * channel PaymentManager reports as enabled, and highlights one of them. The constructor runs
 * initView, which wires each row's click to selectPayMethod and then picks a default.
 * selectPayMethod clears every row through setItemSelected, marks the matching row, and stores the
 * choice in the payMethod field. The listener hears only changes to a non-null method, and it is
 * still null while the constructor runs, so the default choice is never reported.
 */
package com.garrolix.libs.android.plugins.pay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.IconTextView;

import unnamed.Colors;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.OnPayMethodChangedListener;
import unnamed.PaymentManager;
import unnamed.StringHelper;

/**
 * Shows one row per pay method that PaymentManager has enabled, keeps at most one row marked
 * selected, and reports selection changes to the listener.
 */
public class PaymentsLayout extends LinearLayout {

    /**
     * Row containers from the inflated layout; setItemSelected expects each one to hold the name
     * text and check icon children.
     */
    public ViewGroup wechatLayout = null;
    public ViewGroup alipayLayout = null;
    public ViewGroup googlePlayLayout = null;

    /**
     * Last value passed to selectPayMethod, which is null when no channel is enabled.
     */
    public String payMethod = null;

    public OnPayMethodChangedListener onPayMethodChangedListener = null;

    public PaymentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Shows the check icon and colors the name and icon with the checked color, or hides the icon
     * and uses the unchecked color; the row image is left as it is.
     */
    public final void setItemSelected(ViewGroup vg, boolean selected) {
        int checkColor = getResources().getColor(Colors.payChecked);
        int uncheckColor = getResources().getColor(Colors.payUnchecked);

        ImageView iv_img = vg.findViewById(Ids.iv_img);
        TextView tv_name = vg.findViewById(Ids.tv_name);
        IconTextView itv_check = vg.findViewById(Ids.itv_check);

        if (selected) {
            tv_name.setTextColor(checkColor);
            itv_check.setTextColor(checkColor);
            itv_check.setVisibility(View.VISIBLE);
        } else {
            tv_name.setTextColor(uncheckColor);
            itv_check.setTextColor(uncheckColor);
            itv_check.setVisibility(View.GONE);
        }
    }

    public final void initView() {
        View.inflate(getContext(), Layouts.layout_payments, this);

        wechatLayout = findViewById(Ids.ll_wechat);
        alipayLayout = findViewById(Ids.ll_alipay);
        googlePlayLayout = findViewById(Ids.ll_google_play);

        // Every row starts hidden; only methods that PaymentManager reports are shown again below.
        wechatLayout.setVisibility(GONE);
        alipayLayout.setVisibility(GONE);
        googlePlayLayout.setVisibility(GONE);

        wechatLayout.setOnClickListener(v -> selectPayMethod("WECHAT_APP"));

        alipayLayout.setOnClickListener(v -> selectPayMethod("ALIPAY_APP"));

        googlePlayLayout.setOnClickListener(v -> selectPayMethod("GOOGLE_PLAY"));

        // The first available method becomes the default selection
        String payMethod = null;
        // Checks run in the order Alipay, WeChat, Google Play, so the first enabled one wins: with
        // only WeChat and Google Play enabled, the default is WECHAT_APP.
        if (PaymentManager.getInstance().isChannelEnabled("ALIPAY_APP")) {
            alipayLayout.setVisibility(VISIBLE);
            if (StringHelper.isEmpty(payMethod)) {
                payMethod = "ALIPAY_APP";
            }
        }

        if (PaymentManager.getInstance().isChannelEnabled("WECHAT_APP")) {
            wechatLayout.setVisibility(VISIBLE);
            if (StringHelper.isEmpty(payMethod)) {
                payMethod = "WECHAT_APP";
            }
        }

        if (PaymentManager.getInstance().isChannelEnabled("GOOGLE_PLAY")) {
            googlePlayLayout.setVisibility(VISIBLE);
            if (payMethod == null) {
                payMethod = "GOOGLE_PLAY";
            }
        }


        // If no channel is enabled this passes null, which leaves every row unmarked and the field
        // null.
        selectPayMethod(payMethod);
    }

    public final void selectPayMethod(String payMethod) {
        // Clearing all three rows first keeps at most one row marked, even when the value matches
        // none of the cases.
        setItemSelected(alipayLayout, false);
        setItemSelected(wechatLayout, false);
        setItemSelected(googlePlayLayout, false);

        if (null != payMethod) {
            switch (payMethod) {
                case "GOOGLE_PLAY":
                    setItemSelected(googlePlayLayout, true);
                    break;
                case "ALIPAY_APP":
                    setItemSelected(alipayLayout, true);
                    break;
                case "WECHAT_APP":
                    setItemSelected(wechatLayout, true);
                    break;
                default:
                    break;
            }
        }

        boolean changed = false;
        // The switch matches exact strings while this test ignores case, and a null value never
        // counts as a change; tapping the WeChat row while WECHAT_APP is stored sends nothing.
        if (payMethod != null && !payMethod.equalsIgnoreCase(this.payMethod)) {
            changed = true;
        }

        this.payMethod = payMethod;

        if (changed) {
            if (onPayMethodChangedListener != null) {
                // The first argument is always true here.
                onPayMethodChangedListener.onPayMethodChanged(true, payMethod);
            }
        }
    }

    public OnPayMethodChangedListener getOnPayMethodChangedListener() {
        return onPayMethodChangedListener;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setOnPayMethodChangedListener(OnPayMethodChangedListener onPayMethodChangedListener) {
        this.onPayMethodChangedListener = onPayMethodChangedListener;
    }
}
