/*
 * Splits the SDK's raw result text on ";" and keeps the braced values of resultStatus and result.
 * Each is left null when the text is empty or lacks that pair.
 */
package com.garsalia.ydw.msalipay;

import android.text.TextUtils;

/**
 * The pay result text the Alipay SDK returns: "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 means paid, 8000 waiting for confirmation.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Strips the key plus "={" and the closing "}", e.g. "resultStatus={9000}" gives "9000"; a
     * part not in that form gives "".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return "";
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
