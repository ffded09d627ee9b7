/*
 * Wraps the JSON answer of a code redemption in two nullable counts, each read by key.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * What a redeemed code gave: the primary amount (VIP days) and the secondary amount (score).
 */
public class DonateResult {
    public Integer primaryAmount;
    public Integer secondaryAmount;

    public DonateResult(JSONObject json) {
        // With a null object both amounts stay null, and fastjson's getInteger also gives null for
        // a missing key, so callers must null-check before unboxing.
        if (json != null) {
            primaryAmount = json.getInteger("primaryAmount");
            secondaryAmount = json.getInteger("secondaryAmount");
        }
    }

    public Integer getPrimaryAmount() {
        return primaryAmount;
    }

    public Integer getSecondaryAmount() {
        return secondaryAmount;
    }
}
