/*
 * Wraps a carousel config entry as a PromoMessage. open runs the same action handling as any
 * promo, and getImages passes on the promo's image URLs for the carousel page.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One page of the main screen carousel (an entry of config "carousel_ads"). It is a promo
 * payload: its images show on the page and a tap runs its action.
 */
public class BannerItem extends PromoMessage {

    public BannerItem(JSONObject jobject) {
        super(jobject);
    }

    public static void open(Context context, BannerItem banner) {
        handleAction(context, banner);
    }

    public List<String> getImages() {
        return getImageUrls();
    }
}
