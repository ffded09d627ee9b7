/*
 * Shows the VIP purchase screen: the signed-in account's VIP status, a tappable list of VIP
 * products with prices, a payment-method picker and a pay button that creates an order, launches
 * payment and then polls the order until it is paid. initViews binds every view and fills the
 * account header, and it runs again through refreshAfterLogin whenever account info is refreshed.
 * onResume reloads the product list and the account info on each resume. fillProducts builds one
 * row per product and auto-selects the first. selectProduct keeps selectedProduct and
 * selectedView, which the pay-method listener and onPayClick read later.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.libs.android.common.activity.WebViewActivity;
import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdComplaintActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyKefuActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AccountManager;
import unnamed.AdConfig;
import unnamed.AnimUtil;
import unnamed.BaseApplication;
import unnamed.ColorIds2;
import unnamed.DeviceUtils;
import unnamed.DimenIds;
import unnamed.ImageLoader;
import unnamed.LayoutIds4;
import unnamed.Logger;
import unnamed.MenuIds;
import unnamed.OrderInfo;
import unnamed.PayCallback;
import unnamed.PaymentManager;
import unnamed.ShopProduct;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

/**
 * 成为VIP界面
 */
public class UnifyPayVipActivity extends AdAppCompatActivity {
    public static final Logger LOG = Logger.getLogger(UnifyPayVipActivity.class);

    /**
     * Used only to pick which of the two tip strings initViews shows.
     */
    public Random random = new Random();
    public RoundImageView avatarView = null;
    public TextView nickNameText = null;
    public TextView userIdText = null;
    public ImageView arrowIcon = null;
    public TextView vipStatusText = null;
    public TextView priceText = null;
    public TextView originalPriceText = null;
    public TextView restoreButtonText = null;
    public TextView customerServiceText = null;
    public TextView complaintText = null;
    public TextView tipText = null;
    public ViewGroup productContainer = null;
    public PaymentsLayout paymentsLayout = null;
    public View agreementLayout = null;
    public AppCompatCheckBox agreementCheckBox = null;
    public TextView userAgreementText = null;
    public TextView privacyPolicyText = null;
    public Button helpButton = null;
    public Button payButton = null;

    /**
     * Last product passed to selectProduct, kept with its row so a pay-method change can recompute
     * the price and onPayClick knows what to buy; it stays null until the product list has loaded.
     */
    public ShopProduct selectedProduct = null;
    public View selectedView = null;

    //保存支付订单信息
    public OrderInfo currentOrder = null;

    //是否需要同意协议
    public boolean agreementRequired = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_unify_pay_vip);
        initToolbar();
        setTitle(StringRes3.vip_title);
        initViews();
    }

    private void initPaymentManager() {
        PaymentManager pm = PaymentManager.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_pay_vip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds2.action_restore) {
            restorePurchase(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        avatarView = getView(ViewIds2.iv_avatar);
        nickNameText = getView(ViewIds2.tv_nickname);
        userIdText = getView(ViewIds2.tv_account_id);
        arrowIcon = getView(ViewIds2.iv_arrow);
        vipStatusText = getView(ViewIds2.tv_vip_status);
        productContainer = getView(ViewIds2.ll_products);
        priceText = getView(ViewIds2.tv_price);
        originalPriceText = getView(ViewIds2.tv_original_price);
        paymentsLayout = getView(ViewIds2.pl_payments);
        helpButton = getView(ViewIds2.btn_help);
        payButton = getView(ViewIds2.btn_pay);
        restoreButtonText = getView(ViewIds2.tv_restore);
        customerServiceText = getView(ViewIds2.tv_customer_service);
        complaintText = getView(ViewIds2.tv_complaint);
        tipText = getView(ViewIds2.tv_tip);
        agreementLayout = getView(ViewIds2.ll_agreement);
        agreementCheckBox = getView(ViewIds2.cb_agreement);
        userAgreementText = getView(ViewIds2.tv_user_agreement);
        privacyPolicyText = getView(ViewIds2.tv_privacy_policy);

        // setFlags replaces the paint's whole flag set, so these links get underline as their only
        // paint flag.
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener((View v) -> {
            openUserAgreement(v);
        });
        privacyPolicyText.setOnClickListener((View v) -> {
            openPrivacyPolicy(v);
        });

        // Hidden by default; the pay-method listener below shows it only while GOOGLE_PLAY is the
        // chosen method.
        restoreButtonText.setVisibility(View.GONE);
        restoreButtonText.setOnClickListener((View v) -> {
            restorePurchase(v);
        });

        agreementRequired = getApp().getExtra().getBooleanValue("vip_agreement_enable");
        agreementLayout.setVisibility(agreementRequired ? View.VISIBLE : View.GONE);

        // Re-running selectProduct on a method change refreshes the displayed price, because the
        // Google Play path replaces the local price with the store's price for the product's SKU.
        paymentsLayout.setOnPayMethodChangedListener((boolean autoChanged, String payMethod) -> {
            restoreButtonText.setVisibility("GOOGLE_PLAY".equalsIgnoreCase(payMethod) ? View.VISIBLE : View.GONE);
            if (null != selectedProduct && null != selectedView) {
                selectProduct(selectedView, selectedProduct);
            }
        });

        // nextInt(3) returns 0, 1 or 2, so the first tip shows about one time in three and the
        // second about two times in three; because initViews runs again after each account
        // refresh, the tip can change while the screen is open.
        int r = random.nextInt(3);
        if (r == 0) {
            tipText.setText(StringRes3.vip_tip_1);
        } else {
            tipText.setText(StringRes3.vip_tip_2);
        }
        customerServiceText.setOnClickListener((View v) -> {
            openCustomerService();
        });
        complaintText.setOnClickListener((View v) -> {
            openComplaint();
        });

        // A null config is treated as signed out: the header shows placeholders and the pay button
        // asks the user to log in first. onPayClick then routes to the login screen instead of
        // paying.
        AdConfig adConfig = getApp().getAdConfig();
        Date vipExpiredTime = null;
        // Default label when there is no expiry date; the branches below replace it with "<date +
        // expired text>" for a past date or the formatted "expires on" text for a future one, with
        // dates as yyyy-MM-dd.
        String vipTitle = "<" + getString(StringRes3.not_vip) + ">";
        boolean vipActive = false;
        if (null == adConfig) {
            nickNameText.setText("----");
            userIdText.setText(getString(StringRes3.account_id_format, "----"));
            payButton.setText(StringRes3.login_first);
        } else {
            if (StringUtils.isNotEmpty(adConfig.getAvatar())) {
                int simpleIconSize = getResources().getDimensionPixelSize(DimenIds.avatar_size);
                ImageLoader.loadImage(adConfig.getAvatar(), avatarView, new ImageLoader.ImageSize(simpleIconSize, simpleIconSize), true, null);
            }
            nickNameText.setText(adConfig.getNickName());
            userIdText.setText(getString(StringRes3.account_id_format, adConfig.getAccountId().toString()));
            payButton.setText(StringRes3.pay_now);
            vipExpiredTime = adConfig.getVipExpireTime();
            vipActive = adConfig.isVip();
        }

        if (null != vipExpiredTime) {
            if (vipExpiredTime.getTime() < System.currentTimeMillis()) {
                vipTitle = "<" + StringUtils.formatDate(vipExpiredTime, "yyyy-MM-dd") + getString(StringRes3.expired) + ">";
            } else {
                vipTitle = "<" + getString(StringRes3.vip_expire_format,
                        StringUtils.formatDate(vipExpiredTime, "yyyy-MM-dd")) + ">";
            }
        }
        if (vipActive) {
            // Clearing all flags matters because initViews can run again after the user becomes
            // VIP, and any strike-through set on an earlier pass would otherwise stay.
            vipStatusText.getPaint().setFlags(0);
        } else {
            // The second setFlags call replaces the first, so the final flags are strike-through
            // plus anti-alias.
            vipStatusText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vipStatusText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        int color = getResources().getColor(vipActive ? ColorIds2.vip_highlight : ColorIds2.text_normal);
        vipStatusText.setTextColor(color);
        vipStatusText.setText(getString(StringRes3.vip_status_format, vipTitle));
        arrowIcon.setColorFilter(color);
        customerServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        complaintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreButtonText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The help button is shown only when the app has a non-blank ad unit, which openHelpPage
        // opens as a web page URL.
        helpButton.setVisibility(StringUtils.isBlank(app.getAdUnit()) ? View.GONE : View.VISIBLE);

        helpButton.setOnClickListener((View v) -> {
            openHelpPage(v);
        });
        payButton.setOnClickListener((View v) -> {
            onPayClick(v);
        });

        initPaymentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a payment or login screen reloads the products
        // and resets the selection to the first product. The account refresh then rebuilds the
        // header through refreshAfterLogin.
        PaymentManager.getInstance().loadGoods(getApp(), getApp().getChannelId(), "VIP", (boolean success, List<ShopProduct> products) -> {
            fillProducts(success, products);
        });
        AccountManager.getInstance().refreshAccountInfo(getApp(), (boolean success, AdConfig adConfig) -> {
            refreshAfterLogin(success, adConfig);
        });
    }

    /**
     * Re-checks the URL itself, since the button's visibility is set only when initViews runs.
     */
    public final void openHelpPage(View v) {
        String adUnit = getApp().getAdUnit();
        if (StringUtils.hasText(adUnit)) {
            WebViewActivity.start(this, adUnit, getString(StringRes3.help));
        }
    }

    private void fillProducts(boolean success, List<ShopProduct> productList) {
        // A failed load, a null list or an empty list all end the same way: an error toast and the
        // screen closes, since nothing can be bought.
        if (!success || null == productList || productList.size() <= 0) {
            toastError(StringRes3.load_goods_failed);
            finish();
            return;
        }

        runOnSafeUiThread(() -> {
            // Clearing first keeps rows from a previous load, for example an earlier resume, from
            // piling up with the new ones.
            productContainer.removeAllViews();
            int idolColor = getResources().getColor(ColorIds2.vip_highlight);
            int textColor = getResources().getColor(ColorIds2.text_normal);//文本色
            int dividerLineHeight = getResources().getDimensionPixelOffset(DimenIds.divider_height);//分割线的高度
            int productIconSize = getResources().getDimensionPixelSize(DimenIds.product_icon_size);//产品图标的大小
            View firstChildView = null;
            ShopProduct firstProduct = null;
            for (int i = 0; i < productList.size(); i++) {
                ShopProduct product = productList.get(i);
                ViewGroup productView = (ViewGroup) getLayoutInflater().inflate(LayoutIds4.item_vip_product, productContainer, false);
                ImageView iconImageView = (ImageView) productView.findViewById(ViewIds2.iv_product_icon);
                IconTextView goodsNameTextView = (IconTextView) productView.findViewById(ViewIds2.itv_product_name);
                TextView goodsCodeTextView = (TextView) productView.findViewById(ViewIds2.tv_product_title);
                TextView tipDiscountTextView = (TextView) productView.findViewById(ViewIds2.tv_discount);
                goodsNameTextView.setTextColor(Color.WHITE);
                goodsCodeTextView.setTextColor(textColor);
                goodsCodeTextView.setText(product.getTitle());
                if (StringUtils.isNotEmpty(product.getIcon())) {
                    ImageLoader.loadImage(product.getIcon(), iconImageView, new ImageLoader.ImageSize(productIconSize, productIconSize), true, null);
                }
                // The discount badge appears only for a non-null discount below 100; for example,
                // 80 shows the discount text, while null or 100 hides the badge.
                if (null != product.getDiscount() && product.getDiscount() < 100) {
                    tipDiscountTextView.setText(getString(StringRes3.discount_format, product.getDiscount()));
                } else {
                    tipDiscountTextView.setVisibility(View.GONE);
                }
                productView.setOnClickListener((View v) -> {
                    selectProduct(productView, product);
                });

                productContainer.addView(productView);

                // A plain View divider follows every product row, so the container alternates row,
                // divider; selectProduct relies on dividers not being ViewGroups to skip them.
                View dividerLineView = new View(UnifyPayVipActivity.this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, dividerLineHeight);
                dividerLineView.setLayoutParams(lp);
                dividerLineView.setBackgroundResource(ColorIds2.divider);
                productContainer.addView(dividerLineView);

                if (firstChildView == null) {
                    firstChildView = productView;
                    firstProduct = product;
                }
            }

            // The first row is selected automatically so a price is shown and onPayClick has a
            // product without a tap.
            selectProduct(firstChildView, firstProduct);
        });
    }

    /**
     * Highlights the chosen row, recolors all the others and shows the price for the current pay
     * method. It also records the choice in selectedProduct and selectedView.
     */
    private void selectProduct(View childView, ShopProduct product) {
        int idolColor = getResources().getColor(ColorIds2.item_selected);
        int textColor = getResources().getColor(ColorIds2.text_normal);//文本色
        for (int i = 0; i < productContainer.getChildCount(); i++) {
            View cv = productContainer.getChildAt(i);
            if (cv instanceof ViewGroup) {
                IconTextView goodsNameTextView = (IconTextView) cv.findViewById(ViewIds2.itv_product_name);
                TextView goodsCodeTextView = (TextView) cv.findViewById(ViewIds2.tv_product_title);
                ImageView selectedIconImageView = (ImageView) cv.findViewById(ViewIds2.iv_product_icon);
                // Skips any child that lacks the name or title views, so only product rows get
                // recolored.
                if (goodsNameTextView == null || goodsCodeTextView == null) {
                    continue;
                }
                if (cv == childView) {
                    goodsNameTextView.setTextColor(idolColor);
                    goodsCodeTextView.setTextColor(idolColor);
                } else {
                    goodsNameTextView.setTextColor(Color.WHITE);
                    goodsCodeTextView.setTextColor(textColor);
                }
            }
        }

        int priceCent = product.getPrice();
        int discount = null == product.getDiscount() ? 100 : product.getDiscount();
        // Prices are in cents and integer division truncates. For example, price 1999 with
        // discount 80 gives 1999*80/100 = 1599, shown as 15.99 after the currency mark, while the
        // original price shows as 19.99. A null discount counts as 100, so both prices match and
        // the struck-through original is hidden.
        int discountPriceCent = product.getPrice() * discount / 100;
        String currencyMark = PaymentManager.getCurrencyMark(getApp());
        priceText.setText(StringUtils.format(currencyMark + "%.2f", discountPriceCent * 1f / 100));
        originalPriceText.setText(StringUtils.format(currencyMark + "%.2f", priceCent * 1f / 100));
        if (discount == 100) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
        }
        String payMethod = paymentsLayout.getPayMethod();
        String sku = product.getGoogleSku();
        // For Google Play with a SKU, the local price is replaced by "----" until the store query
        // answers. If the query fails or the SKU is missing from the returned map, "----" stays,
        // while the original-price text still shows the local value.
        if ("GOOGLE_PLAY".equalsIgnoreCase(payMethod) && StringUtils.hasText(sku)) {
            priceText.setText("----");

            PaymentManager.getInstance().querySkus(Arrays.asList(sku), (boolean success, Map<String, String> logs) -> {
                if (success && null != logs && logs.containsKey(sku)) {
                    String price = logs.get(sku);
                    runOnNetworkSafeUiThread(() -> {
                        priceText.setText(price);
                    });
                }
            });
        }

        selectedProduct = product;
        selectedView = childView;
    }

    /**
     * Returns true when payment must stop, after warning the user and shaking the agreement row.
     * It returns false whenever no agreement is required.
     */
    private boolean isAgreementUnchecked() {
        if (agreementRequired && !agreementCheckBox.isChecked()) {
            toastWarning(StringRes3.agree_agreement_first);
            AnimUtil.shake(agreementLayout);
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order: a product is selected, a pay method is chosen, the agreement is
     * accepted and the user is signed in. Each failure stops with its own message, or with the
     * login screen for a missing account.
     */
    private void onPayClick(View v) {
        String payMethod = paymentsLayout.getPayMethod();
        if (null == selectedProduct) {
            toastError(StringRes3.select_product);
            return;
        }
        if (null == payMethod) {
            toastError(StringRes3.select_pay_method);
            return;
        }
        if (isAgreementUnchecked()) {
            return;
        }

        AdConfig adConfig = getApp().getAdConfig();
        if (null == adConfig) {
            startActivity(new Intent(this, UnifyLoginActivity.class));
            return;
        }
        // On the web platform, app-based methods are swapped for their web forms: WECHAT_APP
        // becomes WECHAT_NATIVE and ALIPAY_APP becomes ALIPAY_WAP. Other methods pass through
        // unchanged.
        if (DeviceUtils.isWebPlatform()) {
            if ("WECHAT_APP".equalsIgnoreCase(payMethod)) {
                payMethod = "WECHAT_NATIVE";
            }
        }
        if (DeviceUtils.isWebPlatform()) {
            if ("ALIPAY_APP".equalsIgnoreCase(payMethod)) {
                payMethod = "ALIPAY_WAP";
            }
        }

        final Long accountId = adConfig.getAccountId();
        showProgressDialog(StringRes3.creating_order);
        // Google Play skips server order creation here. The purchase result map carries the order
        // under "GOOGLE_APP_ORDER", and that order's ids drive the polling.
        if ("GOOGLE_PLAY".equalsIgnoreCase(payMethod)) {
            PaymentManager.getInstance().payGooglePlay(this, selectedProduct.getGoogleSku(), selectedProduct.getGoogleSkuType(), accountId, new PayCallback() {
                @Override
                public void onSuccess(String payChannel, Map logs) {
                    currentOrder = (OrderInfo) logs.get("GOOGLE_APP_ORDER");
                    pollOrderStatusInternal(currentOrder.getOrderId(), currentOrder.getAccountId(), 10);
                }

                @Override
                public void onError(String payChannel, int errCode, String errMsg) {
                    // Codes 1, 2 and 4 give a generic failure toast and 5 shows the error message
                    // in a dialog. Any other code only closes the progress dialog.
                    if (errCode == 1) {
                        toastError(StringRes3.pay_failed);
                    } else if (errCode == 2) {
                        toastError(StringRes3.pay_failed);
                    } else if (errCode == 5) {
                        alert(getString(StringRes3.pay_error_title), errMsg, getString(StringRes3.ok));
                    } else if (errCode == 4) {
                        toastError(StringRes3.pay_failed);
                    }
                    hideProgressDialog();
                }

            });
            return;
        }

        // Other methods first create a VIP order on the server for the product id and the possibly
        // remapped pay method; launchPayment then receives the result.
        PaymentManager.getInstance().createVipOrder(this, accountId, selectedProduct.getId(), payMethod,
                (boolean success, OrderInfo order) -> {
                    launchPayment(success, order);
                }
        );
    }

    /**
     * Takes over the progress dialog from onPayClick, replacing "creating order" with "launching
     * pay". A payment callback success starts polling, since the client result alone does not
     * confirm the order is paid.
     */
    private void launchPayment(boolean success, OrderInfo order) {
        if (success) {
            showProgressDialog(StringRes3.launching_pay);
            PaymentManager.getInstance().pay(UnifyPayVipActivity.this, order, new PayCallback() {
                @Override
                public void onSuccess(String payChannel, Map logs) {
                    currentOrder = order;
                    pollOrderStatusInternal(currentOrder.getOrderId(), currentOrder.getAccountId(), 10);
                }

                @Override
                public void onError(String payChannel, int errCode, String errMsg) {
                    if (errCode == 1) {
                        toastError(StringRes3.pay_failed);
                    } else if (errCode == 2) {
                        toastError(StringRes3.pay_failed);
                    } else if (errCode == 5) {
                        alert(getString(StringRes3.pay_error_title), errMsg, getString(StringRes3.ok));
                    } else if (errCode == 4) {
                        toastError(StringRes3.pay_failed);
                    }
                    hideProgressDialog();
                }

            });
            return;
        }

        // A failed order creation closes the dialog and reports a payment failure without
        // launching anything.
        hideProgressDialog();

        toastError(StringRes3.pay_failed);
    }

    /**
     * Asks for the order detail and finishes as soon as its pay status is PAYED. Otherwise it
     * retries after 2 seconds with one fewer remaining attempt. Starting from 10 that means up to
     * 11 queries over about 20 seconds of waiting, then a "not paid" alert.
     */
    private void pollOrderStatusInternal(Long orderId, Long accountId, int remainTimes) {
        showProgressDialog(StringRes3.querying_order);
        PaymentManager.getInstance().loadOrderDetail(app, orderId, accountId, (boolean success, OrderInfo orderInfo) -> {
            // A failed query, a null order and any status other than PAYED all count as not yet
            // paid and fall through to the retry logic.
            if (success && null != orderInfo && "PAYED".equalsIgnoreCase(orderInfo.getPayStatus())) {
                if ("PAYED".equalsIgnoreCase(orderInfo.getPayStatus())) {
                    hideProgressDialog();

                    //刷新个人信息
                    AccountManager.getInstance().refreshAccountInfo(app, (boolean success2, AdConfig adConfig) -> {
                        refreshAfterLogin(success2, adConfig);
                    });
                    //显示支付成功提示
                    String title = getString(StringRes3.pay_success_title);
                    String message = getString(StringRes3.pay_success_message);
                    // Each line is added only for a positive value; null or zero VIP days or score
                    // leave the message unchanged.
                    if (null != orderInfo.getVipDays() && orderInfo.getVipDays() > 0) {
                        message += "\n" + getString(StringRes3.vip_days_added, orderInfo.getVipDays());
                    }
                    if (null != orderInfo.getEarnScore() && orderInfo.getEarnScore() > 0) {
                        message += "\n" + getString(StringRes3.score_earned, orderInfo.getEarnScore());
                    }
                    // Closing the success dialog closes this screen.
                    alert(title, message, getString(StringRes3.ok), (DialogInterface dialog, int which) -> {
                        finish();
                    });
                }
                return;
            }

            if (remainTimes > 0) {
                // The retry is posted on the pay button's view, so it runs after the delay on that
                // view's thread.
                payButton.postDelayed(() -> {
                    pollOrderStatusInternal(orderId, accountId, remainTimes - 1);
                }, 2000);
            } else {
                hideProgressDialog();
                alert(StringRes3.order_not_paid_title, StringRes3.order_not_paid_message, StringRes3.ok);
            }
        });
    }

    public final void openCustomerService() {
        startActivity(new Intent(this, UnifyKefuActivity.class));
    }

    public final void openComplaint() {
        Intent intent = new Intent(UnifyPayVipActivity.this, AdComplaintActivity.class);
        // Passes the value 1 under "PREFER_ITEM_INDEX" for the complaint screen to read.
        intent.putExtra("PREFER_ITEM_INDEX", 1);
        startActivity(intent);
    }

    /**
     * Reached from the menu item, with a null view, or from the restore link. It sends signed-out
     * users to login first. The restore call gets the currently chosen pay method, and a success
     * only closes the progress dialog.
     */
    public final void restorePurchase(View v) {
        if (BaseApplication.getInstance().isAdConfigMissing()) {
            startActivity(new Intent(this, UnifyLoginActivity.class));
            return;
        }

        String payMethod = paymentsLayout.getPayMethod();
        showProgressDialog(StringRes3.restoring_purchases);
        PaymentManager.getInstance().restoreGooglePurchases(this, payMethod, new PayCallback() {
            @Override
            public void onSuccess(String payChannel, Map logs) {
                hideProgressDialog();
            }

            @Override
            public void onError(String payChannel, int errCode, String errMsg) {
                toastWarning(errMsg);
                hideProgressDialog();
            }

        });
    }

    /**
     * Ignores both arguments. initViews reads the account config from the app again and rebuilds
     * the whole screen header, listeners and tip.
     */
    public final void refreshAfterLogin(boolean success, AdConfig adConfig) {
        runOnSafeUiThread(() -> {
            initViews();
        });
    }

    /**
     * Uses the URL from getVipUrl and does nothing when it is empty or blank.
     */
    public final void openPrivacyPolicy(View v) {
        String privacyPolicyURL = getApp().getVipUrl();
        if (StringUtils.hasText(privacyPolicyURL)) {
            WebViewActivity.start(this, privacyPolicyURL, getString(StringRes3.privacy_policy));
        }
    }

    /**
     * Uses the terms URL and does nothing when it is empty or blank.
     */
    public final void openUserAgreement(View v) {
        String userAgreementURL = getApp().getTermsUrl();
        if (StringUtils.hasText(userAgreementURL)) {
            WebViewActivity.start(this, userAgreementURL, getString(StringRes3.user_agreement));
        }
    }

}
