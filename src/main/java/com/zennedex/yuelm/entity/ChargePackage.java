/*
 * Plain data holder for an id and two integer amounts, money_num and coin_num. It does no checks
 * or conversion, and every field stays 0 until its setter is called.
 */
package com.zennedex.yuelm.entity;

public class ChargePackage {

    private int id;
    private int money_num;
    private int coin_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoney_num() {
        return money_num;
    }

    public void setMoney_num(int money_num) {
        this.money_num = money_num;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }
}
