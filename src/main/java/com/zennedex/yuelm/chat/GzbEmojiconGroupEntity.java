/*
 * Groups a list of emojicons with one icon id and one GzbEmojicon.Type that stands for the whole
 * group.
 */
package com.zennedex.yuelm.chat;

import java.util.List;

/**
 * 一组表情
 */
public class GzbEmojiconGroupEntity {

    private int icon;
    private List<GzbEmojicon> emojiconList;
    /**
     * Set separately from the list; nothing here checks that it matches each emojicon's own type.
     */
    private GzbEmojicon.Type type;

    public List<GzbEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setEmojiconList(List<GzbEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public GzbEmojicon.Type getType() {
        return type;
    }

    public void setType(GzbEmojicon.Type type) {
        this.type = type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
