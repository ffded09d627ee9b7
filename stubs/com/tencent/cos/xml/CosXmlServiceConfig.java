// Stand-in for the Tencent Cloud COS Android SDK: com.tencent.cos.xml.CosXmlServiceConfig.
package com.tencent.cos.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No getters such as the SDK's getRegion exist in this stub.
 */
public class CosXmlServiceConfig {
    private String region;
    private boolean https;
    private final List<String> noSignHeaders = new ArrayList<>();

    public static class Builder {
        private final CosXmlServiceConfig config = new CosXmlServiceConfig();

        public Builder setRegion(String region) {
            config.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            config.https = https;
            return this;
        }

        public Builder addNoSignHeaders(String... headers) {
            config.noSignHeaders.addAll(Arrays.asList(headers));
            return this;
        }

        public CosXmlServiceConfig builder() {
            return config;
        }
    }
}
