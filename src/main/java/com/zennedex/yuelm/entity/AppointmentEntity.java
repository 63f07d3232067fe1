/*
 * Plain bean for one bookable service: its display fields, an ordered list of process steps and a
 * list of deposit options. Each field has a getter and a setter that only read or write it.
 */
package com.zennedex.yuelm.entity;

import java.util.List;

/**
 * The data of /api/index/subscribe_service: the service to book, its steps and its deposits.
 */
public class AppointmentEntity {

    private String image;
    private String content;
    private String name;
    /**
     * The price is an int, with the unit as a separate string. Unset ints stay 0 and unset lists
     * stay null, so callers check the lists before looping.
     */
    private int price;
    private String unit;
    private List<ServiceProcessBean> service_process;
    private List<EarnestMoneyBean> earnest_money;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<ServiceProcessBean> getService_process() {
        return service_process;
    }

    public void setService_process(List<ServiceProcessBean> service_process) {
        this.service_process = service_process;
    }

    public List<EarnestMoneyBean> getEarnest_money() {
        return earnest_money;
    }

    public void setEarnest_money(List<EarnestMoneyBean> earnest_money) {
        this.earnest_money = earnest_money;
    }

    /**
     * One step of the service process: a name and an icon string.
     */
    public static class ServiceProcessBean {

        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * One deposit option: an int amount, a remark and an int is_hot value.
     */
    public static class EarnestMoneyBean {

        private int money;
        private String remark;
        /**
         * Stored as an int; this class gives its values no meaning.
         */
        private int is_hot;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }
    }
}
