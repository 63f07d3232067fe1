/*
 * Reuses EmojiconPagerAdapter unchanged for extension menu pages, passing the caller's view list
 * straight through.
 */
package com.zennedex.yuelm.chat;

import android.view.View;

import java.util.List;

/**
 * 拓展菜单页的PagerAdapter，与表情页相同
 */
public class ExtMenuPagerAdapter extends EmojiconPagerAdapter {

    public ExtMenuPagerAdapter(List<View> views) {
        super(views);
    }
}
