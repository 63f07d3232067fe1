package com.zennedex.yuelm.order;

//订单状态
public class OrderStatus {
    /**
     * Order action codes numbered 0 to 12 with no gaps. Each value names one step, so values must
     * stay distinct.
     */
    public static final int deleteOrder = 0;//删除订单
    public static final int cancelOrder = 1;//取消订单
    public static final int payOrder = 2;//支付定金
    public static final int remindOrder = 3;//提醒接单
    public static final int refusedOrder = 4;//下单人已经拒绝退款
    public static final int acceptOrder = 5;//接单
    public static final int goOrder = 6;//前往地址
    public static final int startOrder = 7;//开始服务
    public static final int payFinalOrder = 8;//提醒支付尾款
    public static final int finishOrder = 9;//完成服务
    public static final int againOrder = 10;//再次购买
    public static final int commentOrder = 11;//评价订单
    public static final int remindPay = 12;//提醒支付
}
