package com.bigkoo.convenientbanner.holder;

/** 每一页新建一个 Holder */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
