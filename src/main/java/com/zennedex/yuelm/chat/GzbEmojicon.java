/*
 * Holds one emoji's drawable ids, text, identity code, file paths and kind. The three-argument
 * constructor fills icon, text and type, and the rest come from setters or defaults.
 */
package com.zennedex.yuelm.chat;

/**
 * 表情实体
 */
public class GzbEmojicon {

    private int icon;
    private int bigIcon;
    private String emojiText;
    private String identityCode;
    /**
     * Both paths start as empty strings, so their getters return "" rather than null when no path
     * was given.
     */
    private String iconPath = "";
    private String bigIconPath = "";
    private Type type;

    public GzbEmojicon() {
    }

    /**
     * Leaves bigIcon at 0 and identityCode null until their setters run.
     */
    public GzbEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }
}
