/*
 * Static factory that builds an android.adservices ReportImpressionRequest from an ad selection id
 * and an AdSelectionConfig.
 */
package unnamed;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;

public abstract class ReportImpressionRequests {
    /**
     * Creates an instance of the request object.
     */
    public static ReportImpressionRequest createReportImpressionRequest(
            long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }
}
