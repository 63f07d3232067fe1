/*
 * Plain bean for one coin bill row: type and creation time strings, a sign string, and the coin
 * and surplus_coin ints.
 */
package com.zennedex.yuelm.entity;

/**
 * One diamond (coin) bill row.
 */
public class Drill {

    private String type;
    private String created_at;
    /**
     * Both surplus_coin and coin default to 0 when unset, so a displayed 0 may mean missing data.
     */
    private int surplus_coin;
    private String sign;
    private int coin;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getSurplus_coin() {
        return surplus_coin;
    }

    public void setSurplus_coin(int surplus_coin) {
        this.surplus_coin = surplus_coin;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
