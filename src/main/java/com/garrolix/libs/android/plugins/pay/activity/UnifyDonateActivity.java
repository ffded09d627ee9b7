/*
 * Shows donation options loaded for the app's channel, lets the user pick one option and a pay
 * method, and starts payment. Each resume rebinds the views and reloads the goods. The loaded list
 * fills optionContainer and selects the first option, and selectItem keeps selectedItem,
 * selectedView and the amount field in step with the chosen option and pay method. The donate
 * button then either starts a Google Play purchase or creates a server order, whose result goes to
 * onOrderCreated and then to pay with an OrderCallback.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AdConfig;
import unnamed.ColorIds2;
import unnamed.DeviceUtils;
import unnamed.DimenIds;
import unnamed.ImageLoader;
import unnamed.LayoutIds4;
import unnamed.OrderInfo;
import unnamed.PaymentManager;
import unnamed.ShopProduct;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class UnifyDonateActivity extends AdAppCompatActivity {

    public PaymentsLayout paymentsLayout = null;
    public RoundImageView avatarView = null;
    public TextView noticeView = null;
    public EditText amountInput = null;
    public EditText customInput = null;
    public ViewGroup optionContainer = null;
    public Button donateButton = null;

    /**
     * Set from the chosen option's icon in selectItem and passed to createDonateOrder right after
     * the title.
     */
    public String selectedItemId = null;
    /**
     * Null until an option is selected. onDonateClick refuses to pay while it is null, and the
     * pay-method listener selects it again when the method changes.
     */
    public ShopProduct selectedItem = null;
    public View selectedView = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_unify_donate);
        initToolbar();
        setTitle(StringRes3.donate);
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();

        // Without an account and with the config flag set, this opens the login screen and
        // closes the donate screen.
        if (app.isAdConfigMissing() && app.getExtra().getBooleanValue("donate_after_login")) {
            AccountManager.getInstance().openLoginActivity(this);
            finish();
        }
    }

    private void initViews() {
        avatarView = getView(ViewIds2.iv_avatar);
        noticeView = getView(ViewIds2.tv_notice);
        optionContainer = getView(ViewIds2.ll_options);
        amountInput = getView(ViewIds2.et_amount);
        customInput = getView(ViewIds2.et_custom);
        paymentsLayout = getView(ViewIds2.pl_payments);
        donateButton = getView(ViewIds2.btn_donate);

        // Running selectItem again on a method change refreshes the amount, because the Google
        // Play path shows a queried SKU price instead of the computed one.
        paymentsLayout.setOnPayMethodChangedListener((method, id) -> {
            if (selectedItem != null && selectedView != null) {
                selectItem(selectedView, selectedItem);
            }
        });

        donateButton.setOnClickListener(this::onDonateClick);

        initPaymentManager();

        // The dialog stays up until onDonateItemsLoaded hides it, whether the load succeeds or
        // fails.
        showProgressDialog();
        PaymentManager.getInstance().loadGoods(getApp(), (long) getApp().getChannelId(), "DONATE", this::onDonateItemsLoaded);

        // One second later a night notice snackbar is shown if local time is before 05:00. "HHmm"
        // is zero-padded, so string order matches time order: "0432" < "0500" shows the notice and
        // "1530" does not.
        donateButton.postDelayed(() -> {
            String curTime = StringUtils.formatDate(new Date(), "HHmm");
            if (curTime.compareTo("0500") < 0) {
                toastSnackAction(getView(ViewIds2.root_layout), StringRes3.night_notice, StringRes3.ok, view -> {

                });
            }
        }, 1000);
    }

    public final void initPaymentManager() {
        PaymentManager paymentManager = PaymentManager.getInstance();
    }

    public final void onDonateItemsLoaded(boolean success, List<ShopProduct> donateItems) {
        hideProgressDialog();
        // A failed, null or empty result leaves the option list as it was and only puts "1" in the
        // amount field; selectedItem then stays null, so the donate button asks for a selection.
        if (success && donateItems != null && donateItems.size() > 0) {
            runOnSafeUiThread(() -> {
                // Cleared first because every resume reloads the goods, and the options would
                // otherwise be appended a second time.
                optionContainer.removeAllViews();
                int normalBorderColor = getResources().getColor(ColorIds2.border_normal);
                int textColor = getResources().getColor(ColorIds2.text_normal);
                int itemSize = getResources().getDimensionPixelSize(DimenIds.icon_size);
                int dividerHeight = getResources().getDimensionPixelOffset(DimenIds.divider_height);
                ShopProduct firstItem = null;
                ViewGroup firstItemView = null;
                for (int i = 0; i < donateItems.size(); i++) {
                    ShopProduct donateItem = donateItems.get(i);
                    ViewGroup itemView = (ViewGroup) getLayoutInflater().inflate(LayoutIds4.item_donate_option, optionContainer, false);

                    ImageView itemIconView = itemView.findViewById(ViewIds2.iv_icon);
                    TextView icon = itemView.findViewById(ViewIds2.itv_icon);
                    TextView text = itemView.findViewById(ViewIds2.tv_title);
                    TextView discountView = itemView.findViewById(ViewIds2.tv_discount);

                    icon.setTextColor(Color.WHITE);
                    text.setTextColor(textColor);
                    text.setText(donateItem.getTitle());

                    if (StringUtils.isNotEmpty(donateItem.getIcon())) {
                        ImageLoader.display(donateItem.getIcon(), itemIconView, new ImageLoader.ImageSize(itemSize, itemSize), true, null);
                    }

                    // A discount below 100 is shown as a badge, and a null discount hides it; this
                    // matches selectItem, where a null discount counts as 100.
                    if (donateItem.getDiscount() != null && donateItem.getDiscount() < 100) {
                        discountView.setText(getString(StringRes3.discount_format, donateItem.getDiscount()));
                    } else {
                        discountView.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(v -> selectItem(itemView, donateItem));
                    optionContainer.addView(itemView);

                    // A divider follows each option, so the container alternates option ViewGroups
                    // and plain Views; selectItem relies on this by styling only ViewGroup
                    // children.
                    View divider = new View(this);
                    ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                    divider.setLayoutParams(lp2);
                    divider.setBackgroundResource(ColorIds2.divider);
                    optionContainer.addView(divider);

                    // Only the first option is remembered. The list is non-empty here, so the
                    // selectItem call below always gets a view and a product.
                    if (firstItemView == null) {
                        firstItem = donateItem;
                        firstItemView = itemView;
                    }
                }

                selectItem(firstItemView, firstItem);
            });
        } else {
            runOnUiThread(() -> amountInput.setText("1"));
        }
    }

    /**
     * Highlights the icon and title of curItemView in the selected color and resets every other
     * option to a white icon and normal text. It then shows the discounted amount and sets the
     * description hint to the option's title.
     */
    public final void selectItem(View curItemView, ShopProduct curItem) {
        selectedItem = curItem;

        int itemSelectedColor = getResources().getColor(ColorIds2.item_selected);
        int textColor = getResources().getColor(ColorIds2.text_normal);

        int childCount = optionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = optionContainer.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView icon = child.findViewById(ViewIds2.itv_icon);
                TextView text = child.findViewById(ViewIds2.tv_title);
                ImageView itemIconView = child.findViewById(ViewIds2.iv_icon);

                if (icon != null && text != null) {
                    if (child == curItemView) {
                        icon.setTextColor(itemSelectedColor);
                        text.setTextColor(itemSelectedColor);
                    } else {
                        icon.setTextColor(Color.WHITE);
                        text.setTextColor(textColor);
                    }
                }
            }
        }

        selectedItemId = curItem.getIcon();

        // The amount is computed in cents with integer arithmetic, and a null discount counts as
        // 100. For example, price 999 and discount 85 give 999*85/100 = 849, shown as the currency
        // mark plus "8.49".
        int price = curItem.getPrice() * (curItem.getDiscount() != null ? curItem.getDiscount() : 100) / 100;
        String curCurrencyMark = PaymentManager.getCurrencyMark(getApp());
        amountInput.setText(StringUtils.format(curCurrencyMark + "%.2f", price * 1.0f / 100));

        String payMethod = paymentsLayout.getPayMethod();
        String googleSku = curItem.getGoogleSku();
        // For Google Play with a non-blank SKU, the computed amount is replaced by "----" until
        // the SKU query returns; if the query fails or lacks the SKU, "----" stays.
        if ("GOOGLE_PLAY".equalsIgnoreCase(payMethod) && StringUtils.isNotBlank(googleSku)) {
            amountInput.setText("----");

            PaymentManager.getInstance().querySkus(Arrays.asList(googleSku), (success, data) -> {
                if (success && data != null && data.containsKey(googleSku)) {
                    String googleSkuDetail = (String) data.get(googleSku);
                    runOnNetworkSafeUiThread(() -> {
                        amountInput.setText(googleSkuDetail);
                    });
                }
            });
        }

        // selectedView is kept so the pay-method listener can repeat this call for the same
        // option.
        selectedItem = curItem;
        selectedView = curItemView;

        // 填入到说明
        customInput.setHint(curItem.getTitle());
    }

    private void onDonateClick(View view) {
        String payMethod = paymentsLayout.getPayMethod();
        if (selectedItem == null) {
            toastError(StringRes3.select_item_first);
            return;
        }
        if (payMethod == null) {
            toastError(StringRes3.select_pay_method_first);
            return;
        }

        // Uses the same cents formula as selectItem, so for methods other than Google Play the
        // order amount matches the one displayed.
        int amount = selectedItem.getPrice() * (selectedItem.getDiscount() != null ? selectedItem.getDiscount() : 100) / 100;
        AdConfig account = getApp().getAdConfig();
        // Without an AdConfig the order is made for user id 0.
        Long userId = account != null ? account.getAccountId() : Long.valueOf(0L);
        String title = customInput.getText().toString().trim();
        // An empty description falls back to the hint, which selectItem set to the option title.
        if (StringUtils.isAnyEmpty(title)) {
            title = customInput.getHint().toString();
        }
        // In the domestic region, WECHAT_APP and ALIPAY_APP are sent as WECHAT_NATIVE and
        // ALIPAY_WAP; this happens before the Google Play check.
        if (DeviceUtils.isDomesticRegion() && "WECHAT_APP".equalsIgnoreCase(payMethod)) {
            payMethod = "WECHAT_NATIVE";
        }
        if (DeviceUtils.isDomesticRegion() && "ALIPAY_APP".equalsIgnoreCase(payMethod)) {
            payMethod = "ALIPAY_WAP";
        }

        showProgressDialog(StringRes3.creating_order);

        if ("GOOGLE_PLAY".equalsIgnoreCase(payMethod)) {
            PaymentManager.getInstance().payGooglePlay(this, selectedItem.getGoogleSku(), selectedItem.getGoogleSkuType(), userId, new GooglePlayCallback(this));
        } else {
            PaymentManager.getInstance().createDonateOrder(this, selectedItem.getId(), userId, amount, title, selectedItemId, payMethod, this::onOrderCreated);
        }
    }

    public final void onOrderCreated(boolean success, OrderInfo order) {
        // On success the dialog stays up with the paying message, and OrderCallback hides it when
        // the result arrives; on failure it is hidden here and an error toast is shown.
        if (success) {
            showProgressDialog(StringRes3.paying);
            PaymentManager.getInstance().pay(this, order, new OrderCallback(this));
        } else {
            hideProgressDialog();
            toastError(StringRes3.pay_failed);
        }
    }
}
