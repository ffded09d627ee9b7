/*
 * Mirrors layout ids from the generated R class as constants. Each holds the same int as its
 * R.layout field, so either can be passed where a layout resource is expected, such as to
 * setContentView or an inflater.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class LayoutIds4 {
    /**
     * The constants are not in name order, so find a layout by its name rather than by its
     * position.
     */
    public static final int item_mall_product = R.layout.item_mall_product;
    public static final int activity_account_center = R.layout.activity_account_center;
    public static final int activity_account_profile = R.layout.activity_account_profile;
    public static final int activity_ad_complaint = R.layout.activity_ad_complaint;
    public static final int activity_app_recommend = R.layout.activity_app_recommend;
    public static final int activity_media_material_library = R.layout.activity_media_material_library;
    public static final int activity_unify_donate = R.layout.activity_unify_donate;
    public static final int activity_unify_order = R.layout.activity_unify_order;
    public static final int activity_unify_pay_vip = R.layout.activity_unify_pay_vip;
    public static final int activity_unify_push_message = R.layout.activity_unify_push_message;
    public static final int activity_unify_register = R.layout.activity_unify_register;
    public static final int activity_unify_reset_pwd = R.layout.activity_unify_reset_pwd;
    public static final int dialog_info = R.layout.dialog_info;
    public static final int dialog_user_agreement = R.layout.dialog_user_agreement;
    public static final int item_score_flow_ad = R.layout.item_score_flow_ad;
    public static final int item_account_flow_ad = R.layout.item_account_flow_ad;
    public static final int item_account_menu = R.layout.item_account_menu;
    public static final int item_app_recommend = R.layout.item_app_recommend;
    public static final int item_complaint_image = R.layout.item_complaint_image;
    public static final int item_donate_option = R.layout.item_donate_option;
    public static final int item_flow_ad = R.layout.item_flow_ad;
    public static final int item_material_category = R.layout.item_material_category;
    public static final int item_media_material = R.layout.item_media_material;
    public static final int item_media_material_ad = R.layout.item_media_material_ad;
    public static final int item_order = R.layout.item_order;
    public static final int item_order_ad = R.layout.item_order_ad;
    public static final int item_push_message = R.layout.item_push_message;
    public static final int item_vip_product = R.layout.item_vip_product;
    public static final int activity_score_list = R.layout.activity_score_list;
    public static final int item_score_record = R.layout.item_score_record;
    public static final int item_score_load_more = R.layout.item_score_load_more;
    public static final int activity_score_mall = R.layout.activity_score_mall;
    public static final int activity_score_mall_cart = R.layout.activity_score_mall_cart;

    /**
     * Private so the class is never instantiated; it only carries constants.
     */
    private LayoutIds4() {
    }
}
