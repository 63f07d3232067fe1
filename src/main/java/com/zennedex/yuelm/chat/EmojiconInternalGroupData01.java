/*
 * Builds the built-in big-expression group once, when the class loads: one GzbEmojicon per entry
 * of the icon array, each carrying a big icon and an identity code, plus the group's cover icon
 * and type. getData hands out that single shared instance on every call.
 */
package com.zennedex.yuelm.chat;

import com.zennedex.yuelm.R;

import java.util.Arrays;

/**
 * 内置大表情数据
 *
 */
public class EmojiconInternalGroupData01 {
    /**
     * Thumbnail resource ids in display order; the number of entries in the group is this array's
     * length, 24.
     */
    private static int[] icons = new int[]{
            R.drawable.gzb_ic_big_expression_01_01, R.drawable.gzb_ic_big_expression_01_02, R.drawable.gzb_ic_big_expression_01_03,
            R.drawable.gzb_ic_big_expression_01_04, R.drawable.gzb_ic_big_expression_01_05, R.drawable.gzb_ic_big_expression_01_06,
            R.drawable.gzb_ic_big_expression_01_07, R.drawable.gzb_ic_big_expression_01_08, R.drawable.gzb_ic_big_expression_01_09,
            R.drawable.gzb_ic_big_expression_01_10, R.drawable.gzb_ic_big_expression_01_11, R.drawable.gzb_ic_big_expression_01_12,
            R.drawable.gzb_ic_big_expression_01_13, R.drawable.gzb_ic_big_expression_01_14, R.drawable.gzb_ic_big_expression_01_15,
            R.drawable.gzb_ic_big_expression_01_16, R.drawable.gzb_ic_big_expression_01_17, R.drawable.gzb_ic_big_expression_01_18,
            R.drawable.gzb_ic_big_expression_01_19, R.drawable.gzb_ic_big_expression_01_20, R.drawable.gzb_ic_big_expression_01_21,
            R.drawable.gzb_ic_big_expression_01_22, R.drawable.gzb_ic_big_expression_01_23, R.drawable.gzb_ic_big_expression_01_24,
    };

    /**
     * Big icon for each entry, read at the same index as icons; it needs at least as many elements
     * as icons, or createData throws ArrayIndexOutOfBoundsException.
     */
    private static int[] bigIcons = new int[]{
            R.drawable.gzb_ic_big_expression_01_01, R.drawable.gzb_ic_big_expression_01_02, R.drawable.gzb_ic_big_expression_01_03,
            R.drawable.gzb_ic_big_expression_01_04, R.drawable.gzb_ic_big_expression_01_05, R.drawable.gzb_ic_big_expression_01_06,
            R.drawable.gzb_ic_big_expression_01_07, R.drawable.gzb_ic_big_expression_01_08, R.drawable.gzb_ic_big_expression_01_09,
            R.drawable.gzb_ic_big_expression_01_10, R.drawable.gzb_ic_big_expression_01_11, R.drawable.gzb_ic_big_expression_01_12,
            R.drawable.gzb_ic_big_expression_01_13, R.drawable.gzb_ic_big_expression_01_14, R.drawable.gzb_ic_big_expression_01_15,
            R.drawable.gzb_ic_big_expression_01_16, R.drawable.gzb_ic_big_expression_01_17, R.drawable.gzb_ic_big_expression_01_18,
            R.drawable.gzb_ic_big_expression_01_19, R.drawable.gzb_ic_big_expression_01_20, R.drawable.gzb_ic_big_expression_01_21,
            R.drawable.gzb_ic_big_expression_01_22, R.drawable.gzb_ic_big_expression_01_23, R.drawable.gzb_ic_big_expression_01_24,
    };

    /**
     * Static initializers run in textual order, so DATA must stay below both arrays; placed above
     * them, createData would read null arrays and throw.
     */
    private static final GzbEmojiconGroupEntity DATA = createData();

    static private GzbEmojiconGroupEntity createData(){
        GzbEmojiconGroupEntity emojiconGroupEntity = new GzbEmojiconGroupEntity();
        GzbEmojicon[] datas = new GzbEmojicon[icons.length];
        for(int i = 0; i < icons.length; i++){
            datas[i] = new GzbEmojicon(icons[i], null, GzbEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(bigIcons[i]);
            // Codes start at em1001: for i = 0, 1000 + 0 + 1 gives "em1001", and the last entry, i
            // = 23, gives "em1024".
            datas[i].setIdentityCode("em"+(1000 + i+1));
        }
        // Arrays.asList returns a fixed-size list backed by datas, so adding or removing entries
        // later throws UnsupportedOperationException.
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.gzb_selector_cover_big_expression);
        emojiconGroupEntity.setType(GzbEmojicon.Type.BIG_EXPRESSION);
        return emojiconGroupEntity;
    }
    /**
     * Returns the same object on every call, so a change made through one caller is seen by all
     * others.
     */
    static public GzbEmojiconGroupEntity getData(){
        return DATA;
    }
}
