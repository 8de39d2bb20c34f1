// Stand-in for the Alipay payment SDK: billing is not rebuilt, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** For tests only: when non-null, payV2 answers this resultStatus. Nothing in the app sets it. */
    public static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** Answers "6001" (user cancelled) unless a test has set testResultStatus. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading; the real SDK opens the payment and blocks until it is
        // done.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus != null ? testResultStatus : "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
