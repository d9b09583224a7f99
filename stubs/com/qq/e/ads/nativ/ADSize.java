// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.nativ;

public class ADSize {

    final int width;

    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
