/*
 * Lets the user buy one mall product in one of two payment modes, entering delivery details and
 * paying through a payment app. onActivityCreated reads the product id from the KGI extra,
 * prefills contact fields and the region from PreferenceStore, and calls loadProduct, whose result
 * feeds refreshViews. submitOrder validates the form, caches the contact data, creates the order
 * and hands it to PaymentManager.pay; queryOrderStatus then confirms a paid order by polling.
 * primaryPayment, set by the radio group, decides both which price refreshViews strikes through
 * and which mode createMallOrder receives. pickAddress writes the region parts that submitOrder
 * requires.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import java.util.Map;

import unnamed.AccountManager;
import unnamed.AnalyticsManager;
import unnamed.ColorIds2;
import unnamed.DeviceUtils;
import unnamed.DrawableIds;
import unnamed.ImageLoader;
import unnamed.LayoutIds4;
import unnamed.OrderInfo;
import unnamed.PayCallback;
import unnamed.PaymentManager;
import unnamed.PreferenceStore;
import unnamed.ShopProduct;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class UnifyScoreMallCartActivity extends AdAppCompatActivity {

    public ImageView coverImage = null;
    public TextView productName = null;
    public TextView productSummary = null;
    public TextView stockLabel = null;
    public TextView priceText = null;
    public TextView pointsText = null;
    public TextView payHint = null;
    public RadioGroup payGroup = null;
    public RadioButton primaryRadio = null;
    public RadioButton secondaryRadio = null;
    public Button submitButton = null;
    public PaymentsLayout paymentsLayout = null;
    public EditText nameInput = null;
    public EditText phoneInput = null;
    public TextView addressText = null;
    public EditText detailInput = null;
    public EditText remarkInput = null;

    /**
     * True while the first radio button is checked; read by refreshViews and passed to
     * createMallOrder.
     */
    public boolean primaryPayment = true;
    /**
     * Null until loadGoodsDetail succeeds; refreshViews and submitOrder both check it first.
     */
    public ShopProduct product = null;
    /**
     * Set only when payment succeeds.
     */
    public OrderInfo order = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_score_mall_cart);
        initToolbar();
        setTitle(StringRes3.a1);

        coverImage = getView(ViewIds2.a0);
        productName = getView(ViewIds2.F1);
        productSummary = getView(ViewIds2.N0);
        stockLabel = getView(ViewIds2.b1);
        priceText = getView(ViewIds2.p1);
        pointsText = getView(ViewIds2.v1);
        payGroup = getView(ViewIds2.y0);
        primaryRadio = getView(ViewIds2.s0);
        secondaryRadio = getView(ViewIds2.u0);
        submitButton = getView(ViewIds2.D);
        payHint = getView(ViewIds2.D1);
        nameInput = getView(ViewIds2.S);
        phoneInput = getView(ViewIds2.O);
        addressText = getView(ViewIds2.s1);
        detailInput = getView(ViewIds2.M);
        remarkInput = getView(ViewIds2.P);
        paymentsLayout = getView(ViewIds2.q0);

        // Registered before the calls below, so clearCheck fires it with -1 (false) and setChecked
        // then fires it with the first id (true). refreshViews does nothing yet because product is
        // still null.
        payGroup.setOnCheckedChangeListener((group, checkedId) -> {
            primaryPayment = checkedId == ViewIds2.s0;
            refreshViews();
        });
        submitButton.setOnClickListener((v) -> submitOrder(v));
        addressText.setOnClickListener((v) -> pickAddress(v));

        payGroup.clearCheck();
        primaryRadio.setChecked(true);

        // A missing extra gives -1, which, like 0, fails the check and closes the screen.
        long productId = getIntent().getLongExtra("KGI", -1);
        if (productId <= 0) {
            toastError(StringRes3.U);
            finish();
            return;
        }
        if (getApp().getAdConfig() == null) {
            toastError(StringRes3.a2);
            finish();
            return;
        }

        // Contact fields are prefilled from the values cached by the last order that passed
        // validation.
        String name = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_NAME", null);
        if (StringUtils.hasText(name)) {
            nameInput.setText(name);
        }

        String cell = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_CELL", null);
        if (StringUtils.hasText(cell)) {
            phoneInput.setText(cell);
        }

        String address = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_ADDRESS", null);
        if (StringUtils.hasText(address)) {
            detailInput.setText(address);
        }

        String province = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_PROVINCE", null);
        String city = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_CITY", null);
        String county = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_COUNTY", null);
        // The region label is filled only when all three cached parts have text, joined as
        // province/city/county.
        if (StringUtils.hasAllText(province, city, county)) {
            addressText.setText(province + "/" + city + "/" + county);
        }

        loadProduct(productId);

        AnalyticsManager.getInstance().notifyAppStart(app, "score_mall_cart");
    }

    /**
     * The screen closes if the detail request fails; on success the product is stored and the
     * views are redrawn on the UI thread.
     */
    public final void loadProduct(Long productId) {
        showProgressDialog();
        PaymentManager.getInstance().loadGoodsDetail(getApp(), productId, (success, goods) -> {
            hideProgressDialog();
            if (!success) {
                toastError(StringRes3.o2);
                finish();
                return;
            }
            product = goods;
            runOnSafeUiThread(() -> refreshViews());
        });
    }

    public final void submitOrder(View v) {
        if (product == null) {
            toastError(StringRes3.U);
            finish();
            return;
        }

        String consignee = nameInput.getText().toString();
        String cellphone = phoneInput.getText().toString();
        // This is the region label's current text. A region must have been picked or prefilled,
        // which is checked below against the cached region parts.
        String deliverAddress = addressText.getText().toString();
        String address = detailInput.getText().toString();
        String contact = remarkInput.getText().toString();

        // Checks run in order and stop at the first failure: name, phone, phone length, detail
        // address, then the cached region.
        if (StringUtils.isEmpty(consignee)) {
            toastError(StringRes3.n2);
            return;
        }
        if (StringUtils.isEmpty(cellphone)) {
            toastError(StringRes3.o1);
            return;
        }
        // Only length is checked, so a 10-character number is rejected and anything of 11 or more
        // characters passes.
        if (cellphone.length() < 11) {
            toastError(StringRes3.p1);
            return;
        }
        if (StringUtils.isEmpty(address)) {
            toastError(StringRes3.i2);
            return;
        }
        if (!StringUtils.hasAllText(PreferenceStore.getInstance(app).getString("CACHE_DELIVER_PROVINCE", null),
                PreferenceStore.getInstance(app).getString("CACHE_DELIVER_CITY", null),
                PreferenceStore.getInstance(app).getString("CACHE_DELIVER_COUNTY", null))) {
            toastError(StringRes3.i2);
            return;
        }

        // Contact values are cached only after validation passes; the region parts were already
        // cached by pickAddress.
        PreferenceStore.getInstance(app).putString("CACHE_DELIVER_NAME", consignee);
        PreferenceStore.getInstance(app).putString("CACHE_DELIVER_CELL", cellphone);
        PreferenceStore.getInstance(app).putString("CACHE_DELIVER_ADDRESS", address);

        // The region label and the detail are joined, so A/B/C and Room 2 become A/B/C/Room 2.
        deliverAddress = deliverAddress + "/" + address;

        String gateway = paymentsLayout.getPayMethod();
        // Only the two app gateways, compared case-insensitively, are accepted; any other method
        // ends with an error toast.
        if ("ALIPAY_APP".equalsIgnoreCase(gateway) || "WECHAT_APP".equalsIgnoreCase(gateway)) {

        } else {
            toastError(StringRes3.j3);
            return;
        }

        // On a restricted device the app gateways are swapped for the native and WAP variants of
        // the same providers.
        if (DeviceUtils.isRestrictedDevice() && "WECHAT_APP".equalsIgnoreCase(gateway))
            gateway = "WECHAT_NATIVE";
        if (DeviceUtils.isRestrictedDevice() && "ALIPAY_APP".equalsIgnoreCase(gateway))
            gateway = "ALIPAY_WAP";

        showProgressDialog(StringRes3.k3);
        PaymentManager.getInstance().createMallOrder(this, app.getAdConfig().getChannelId(), product.getId(), primaryPayment, cellphone, consignee, deliverAddress, contact, gateway, (success, goods, errorCode) -> {
            hideProgressDialog();
            // These two error codes are checked before the success flag so each one gets its own
            // message.
            if (errorCode == 100003) {
                toastError(StringRes3.X0);
                return;
            }

            if (errorCode == 100005) {
                toastError(StringRes3.p2);
                return;
            }

            if (!success) {
                toastError(StringRes3.o3);
                return;
            }

            runOnSafeUiThread(() -> {
                // Payment starts on the UI thread with the order returned by createMallOrder.
                PaymentManager.getInstance().pay(this, goods, new PayCallback() {

                    @Override
                    public void onPayError(String channel_code, int resultCode, String message) {
                        // Result codes 1, 2 and 4 show a toast and other codes show nothing. The
                        // order is cancelled in every case, and the cancel result is ignored.
                        if (resultCode == 1 || resultCode == 2 || resultCode == 4) {
                            toastError(StringRes3.q3);
                        }

                        PaymentManager.getInstance().cancelOrder(app, goods.getOrderId(), app.getAdConfig().getChannelId(), (cancelSuccess, cancelledOrder) -> {
                        });

                        hideProgressDialog();
                    }

                    @Override
                    public void onPaySuccess(String channel_code, Map extData) {
                        order = goods;
                        // The server status is polled with 10 retries, so up to 11 requests in
                        // all.
                        queryOrderStatus(order.getOrderId(), order.getAccountId(), 10);
                    }
                });
            });

        });
    }

    /**
     * Each call shows the progress dialog and requests the order. Any result other than PAYED,
     * including a failed request or a null response, schedules another try 2000 ms later until
     * retryTimes reaches 0, so 10 retries wait about 20 seconds before the failure alert.
     */
    public final void queryOrderStatus(Long orderId, Long accountId, int retryTimes) {
        showProgressDialog(StringRes3.P);
        PaymentManager.getInstance().loadOrderDetail(app, orderId, accountId, (loaded, response) -> {
            if (loaded && response != null && "PAYED".equalsIgnoreCase(response.getPayStatus())) {
                if ("PAYED".equalsIgnoreCase(response.getPayStatus())) {
                    hideProgressDialog();
                    // The account refresh is started without waiting for it, and its result is
                    // ignored.
                    AccountManager.getInstance().refreshAccountInfo(app, (refreshSuccess, accountInfo) -> {
                    });
                    // 提示购买结果
                    alert(getString(StringRes3.G0), getString(StringRes3.X), getString(StringRes3.N0), (dialog, which) -> {
                        finish();
                    });
                }
            } else {
                if (retryTimes > 0) {
                    submitButton.postDelayed(() -> {
                        queryOrderStatus(orderId, accountId, retryTimes - 1);
                    }, 2000);
                } else {
                    hideProgressDialog();
                    alert(StringRes3.d2, StringRes3.p3, StringRes3.N0);
                }
            }
        });
    }

    /**
     * Preselects the cached region when all three parts exist. Confirming a choice writes the
     * three names to PreferenceStore and to the label, and those cached parts are what submitOrder
     * checks.
     */
    public final void pickAddress(View v) {
        String province = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_PROVINCE", null);
        String city = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_CITY", null);
        String county = PreferenceStore.getInstance(app).getString("CACHE_DELIVER_COUNTY", null);
        AddressPicker picker = new AddressPicker(this);
        picker.I(0);
        if (StringUtils.hasAllText(province, city, county)) {
            picker.G(province, city, county);
        }
        picker.L((provinceEntity, cityEntity, countyEntity) -> {
            PreferenceStore.getInstance(app).putString("CACHE_DELIVER_PROVINCE", provinceEntity.getName());
            PreferenceStore.getInstance(app).putString("CACHE_DELIVER_CITY", cityEntity.getName());
            PreferenceStore.getInstance(app).putString("CACHE_DELIVER_COUNTY", countyEntity.getName());
            addressText.setText(provinceEntity.getName() + "/" + cityEntity.getName() + "/" + countyEntity.getName());
        });
        // While the wheels move, the text for the three current selections is joined with no
        // separator and set on the picker.
        picker.F().setOnLinkageSelectedListener((first, second, third) -> {
            picker.y().setText(String.format("%s%s%s",
                    picker.C().u(first),
                    picker.D().u(second),
                    picker.E().u(third)));
        });
        picker.show();
    }

    /**
     * Does nothing until product is loaded, so radio listener calls made before loading have no
     * effect.
     */
    public final void refreshViews() {
        if (product == null) return;
        if (StringUtils.hasText(product.getIcon())) {
            ImageLoader.displayImage(product.getIcon(), coverImage);
        } else {
            coverImage.setImageResource(DrawableIds.c);
        }
        // More than 10 in stock shows one label and color, 10 or fewer the other.
        if (product.getInventory() > 10) {
            stockLabel.setText(getString(StringRes3.i1));
            stockLabel.setTextColor(getResources().getColor(ColorIds2.c));
        } else {
            stockLabel.setText(getString(StringRes3.h1));
            stockLabel.setTextColor(getResources().getColor(ColorIds2.e));
        }
        String s = "";
        // Postage text is added only for a positive fee and uses plain double formatting, so 500
        // shows 5.0 and 1250 shows 12.5, while the price uses two decimals.
        if (product.getPostageFee() != null && product.getPostageFee() > 0) {
            s = getString(StringRes3.T2, "" + (product.getPostageFee() / 100.0));
        }
        productName.setText(product.getTitle());
        productSummary.setText(product.getContent());
        priceText.setText(getString(StringRes3.c1, getString(StringRes3.M0) + StringUtils.format("%.2f", product.getPrice() / 100.0)));
        pointsText.setText(getString(StringRes3.k0, product.getCostScore()) + " + " + s + " ");
        // In the first mode the points are highlighted and the money price is struck through; in
        // the other the roles swap. setFlags(0) clears all paint flags, including anti-aliasing,
        // and only the first mode puts the postage text into the hint.
        if (primaryPayment) {
            pointsText.setTextColor(getResources().getColor(ColorIds2.b));
            priceText.setTextColor(getResources().getColor(ColorIds2.c));
            pointsText.getPaint().setFlags(0);
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            payHint.setText(getString(StringRes3.t0, s + ","));
        } else {
            priceText.setTextColor(getResources().getColor(ColorIds2.b));
            pointsText.setTextColor(getResources().getColor(ColorIds2.c));
            priceText.getPaint().setFlags(0);
            pointsText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            payHint.setText(getString(StringRes3.t0, ""));
        }
    }
}
