// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.comm.util;

/**
 * Unlike the Tencent SDK's AdError, this stub carries no error code, only a message.
 */
public class AdError {

    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
