/*
 * Supplies a config built by the inherited createConfig with the keys "cashier" and "main", and
 * always reports itself as disabled.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierConfigProvider extends JsonConfigBase {

    @Override
    public JSONObject buildConfig() throws JSONException {
        return createConfig("cashier", "main");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
