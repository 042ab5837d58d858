/*
 * Wraps the server's pay JSON as an unparsed string, which is what the plug-in's pay receives.
 */
package com.obvadex.union.api;

/**
 * 支付参数，serverPayData 为服务端下发的 JSON
 */
public class PayInfo {
    private final String serverPayData;

    public PayInfo(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
