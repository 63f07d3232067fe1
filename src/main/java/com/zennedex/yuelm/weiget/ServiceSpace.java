package com.zennedex.yuelm.weiget;

/**
 * Like ReleaseSpace, with its own gap (px) between rows.
 */
public class ServiceSpace extends ReleaseSpace {

    public ServiceSpace(int space, int spanCount, int rowSpace) {
        super(space, spanCount, rowSpace);
    }
}
