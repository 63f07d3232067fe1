/*
 * Holds endpoint addresses as public static final String constants, grouped under short Chinese
 * headings by feature: login and account, profile, wallet, notices, settings, help, membership,
 * payment, home listings, orders, reports and follows. Each constant is a full absolute URL, so
 * callers can use it as it is with no base to join. Most point under /api/ on one host, and a few
 * point at .html pages under /doc/. The class has no state and no methods, so nothing must be set
 * up or called first.
 */
package com.zennedex.yuelm.network;

/*
说明：API接口地址
 */
public class Urls {
    /**
     * MAINURL is the bare host root. The other constants spell out the host in full instead of
     * building on it, so changing MAINURL alone moves none of them, and a host change means
     * editing each literal.
     */
    public static final String MAINURL = "https://www.service.example/";
    //登录
    public static final String LOGIN = "https://www.service.example/api/user/login";
    /**
     * Its path ends in login_sms, a route distinct from LOGIN's plain login path.
     */
    public static final String LOGINBYPHONECODE = "https://www.service.example/api/user/login_sms";
    /**
     * THIRDLOGIN and THIRDREGISTER share the wechat_qq path stem, one ending in login and the
     * other in register.
     */
    public static final String THIRDLOGIN = "https://www.service.example/api/user/wechat_qq_login";
    public static final String THIRDREGISTER = "https://www.service.example/api/user/wechat_qq_register";
    public static final String PHONECODE = "https://www.service.example/api/user/apply";
    public static final String USERINFO = "https://www.service.example/api/user/get_userinfo";
    public static final String HOME_AD = "https://www.service.example/api/system/home_ads";
    public static final String USER_MENU_LIST = "https://www.service.example/api/system/menu_sort";
    public static final String LOGOUT = "https://www.service.example/api/user/logout";
    /**
     * The path names an .html page under /doc/ rather than an /api/ route.
     */
    public static final String CANCELACCOUT = "https://www.service.example/doc/cancel_account.html";
    public static final String SAVEADDRESS = "https://www.service.example/api/user/set_address";
    public static final String CARDSTOCK = "https://www.service.example/api/user/my_coupons";
    public static final String SHARE = "https://www.service.example/api/user/sharing_census";
    /**
     * RULE is another /doc/ .html page. It is not the same as SHARE above, whose route is
     * api/user/sharing_census.
     */
    public static final String RULE = "https://www.service.example/doc/sharing_rule.html";
    //个人信息
    public static final String POSTIMG = "https://www.service.example/api/user/upload_user_image";
    public static final String UPDATEINFO = "https://www.service.example/api/user/update_userinfo";
    /**
     * Certification is the only mixed-case name here. Its path is user/check_idcard.
     */
    public static final String Certification = "https://www.service.example/api/user/check_idcard";
    public static final String GETMYSERVICE = "https://www.service.example/api/user/get_my_service";

    //账户管理
    public static final String MODIFYPHONE = "https://www.service.example/api/user/handle_account";

    //修改个人资料
    public static final String UPLOADSIGNATRUE = "https://www.service.example/api/user/set_signature";

    //语么币
    public static final String WALLET = "https://www.service.example/api/user/wallet";
    public static final String BILL = "https://www.service.example/api/user/bill";
    /**
     * BILLTYPE sits under api/system, while its wallet neighbours sit under api/user.
     */
    public static final String BILLTYPE = "https://www.service.example/api/system/bill_type";
    public static final String WITHDRAW = "https://www.service.example/api/user/withdraw";
    /**
     * TRANSFORMMONEY and COINTRANSFORMMONEY reach different routes, reward_transform_money and
     * coin_transform_money, so the two are not interchangeable.
     */
    public static final String TRANSFORMMONEY = "https://www.service.example/api/user/reward_transform_money";
    public static final String COINTRANSFORMMONEY = "https://www.service.example/api/user/coin_transform_money";
    //系统消息
    public static final String SYSTEMMESSAGE = "https://www.service.example/api/notice/system";
    /**
     * The system_delete route sits beside SYSTEMMESSAGE's system route under api/notice.
     */
    public static final String CLEANSYSTEMITEMMESSAGE = "https://www.service.example/api/notice/system_delete";
    public static final String SERVICEMESSAGE = "https://www.service.example/api/notice/service";
    public static final String SERVICEDETAIL = "https://www.service.example/api/notice/service_detail";
    public static final String USERLIST = "https://www.service.example/api/notice/my_user_list";
    //账号设置
    public static final String SETTINGLIST = "https://www.service.example/api/user/get_common_setting";
    public static final String SETSETTINGLIST = "https://www.service.example/api/user/set_common_setting";
    public static final String CHANGECURRENTROLE = "https://www.service.example/api/user/change_current_role";

    //帮助中心
    public static final String HELP = "https://www.service.example/api/document/list";
    public static final String HELPDETAIL = "https://www.service.example/api/document/detail";
    //会员特权
    public static final String VIPPACKAGE = "https://www.service.example/api/system/vip_meal";
    /**
     * VIPPACKAGE and CHARGEPACKAGE differ only in the route name, vip_meal versus recharge_meal,
     * both under api/system.
     */
    public static final String CHARGEPACKAGE = "https://www.service.example/api/system/recharge_meal";
    /**
     * POSTPAY is under api/pay, while the order-creation routes below are under api/order.
     */
    public static final String POSTPAY = "https://www.service.example/api/pay/post_pay";

    //关于我们
    public static final String ABOUT = "https://www.service.example/api/system/about_app";

    //支付方式
    public static final String PAYWAY = "https://www.service.example/api/user/get_payment";
    /**
     * CREATEVIPORDER and CREATEMEALORDER pair with the vip and recharge routes above:
     * create_vip_order and create_recharge_order.
     */
    public static final String CREATEVIPORDER = "https://www.service.example/api/order/create_vip_order";
    public static final String CREATEMEALORDER = "https://www.service.example/api/order/create_recharge_order";
    //充值协议
    public static final String CHARGERULE = "https://www.service.example/doc/recharge_agreement.html";

    //服务协议
    public static final String SERVICERULE = "https://www.service.example/doc/service_agreement.html";

    //查看版本
    public static final String CHECKVERSION = "https://www.service.example/api/system/check_version";
    //筛选条件
    public static final String SCREENCONDITION = "https://www.service.example/api/system/search_condition";
    //流水记录
    public static final String DRILLlIST = "https://www.service.example/api/user/coin_bill";
    //意见反馈
    public static final String FEEDBACK = "https://www.service.example/api/document/feedback";

    //首页
    public static final String GETPUBLISHERLIST = "https://www.service.example/api/index/get_publisher_list";
    /**
     * The publisher list routes differ only by name: get_publisher_list, nearby_publisher_list and
     * personal_publisher_list.
     */
    public static final String GETNEARBYPUBLISHERLIST = "https://www.service.example/api/index/nearby_publisher_list";
    public static final String GETPERSONALPUBLISHERLIST = "https://www.service.example/api/index/personal_publisher_list";
    public static final String GETPERSONALPUBLISHERDETAIL = "https://www.service.example/api/index/personal_publisher_detail";
    public static final String DELETEPERSONALPUBLISHERDETAIL = "https://www.service.example/api/index/personal_publisher_delete";
    public static final String GETPUBLISHERINFOBYID = "https://www.service.example/api/index/get_publisherinfo_by_id";
    public static final String RELEASE = "https://www.service.example/api/index/publish_service";
    public static final String SUBSCRIBESERVICE = "https://www.service.example/api/index/subscribe_service";
    public static final String GETAVAILABLECOUPONS = "https://www.service.example/api/index/get_available_coupons";
    /**
     * COMMENTSERVICEORDER is listed under the home heading but lives under api/order.
     */
    public static final String COMMENTSERVICEORDER = "https://www.service.example/api/order/comment_service_order";
    public static final String GETCOMMENTLIST = "https://www.service.example/api/index/get_comment_list";
    /**
     * GETHISTORYADDRESS and DELETEHISTORYADDRESS are under api/user, unlike the api/index routes
     * around them.
     */
    public static final String GETHISTORYADDRESS = "https://www.service.example/api/user/get_history_address";
    public static final String DELETEHISTORYADDRESS = "https://www.service.example/api/user/delete_history_address";
    public static final String SHARINGUNFINISHED = "https://www.service.example/api/user/sharing_unfinished";


    //卡券
    public static final String CARDRULE = "https://www.service.example/doc/coupon_explain.html";

    //订单信息
    public static final String CREATEORDER = "https://www.service.example/api/order/create_service_order";
    public static final String ORDERTYPE = "https://www.service.example/api/order/order_status";
    public static final String ORDERLIST = "https://www.service.example/api/order/service_order_list";
    public static final String ORDERDETAIL = "https://www.service.example/api/order/service_order_detail";
    /**
     * PAYSERVICEORDERSUCCESS is under api/pay, although it is listed with the api/order routes.
     */
    public static final String PAYSERVICEORDERSUCCESS = "https://www.service.example/api/pay/pay_service_order_success";
    public static final String SERVICEORDERUPDATE = "https://www.service.example/api/order/service_order_update";
    /**
     * MANAGEPRIVACYPHONE is an api/order route, manage_privacy_phone.
     */
    public static final String MANAGEPRIVACYPHONE = "https://www.service.example/api/order/manage_privacy_phone";

    //举报
    public static final String ACCOUNTTYPE = "https://www.service.example/api/system/bill_type";
    /**
     * ACCOUNTTYPE holds the same URL as BILLTYPE, so both names reach the bill_type endpoint.
     * Editing one literal does not change the other.
     */
    public static final String REPORTTYPE = "https://www.service.example/api/system/report_type";
    public static final String REPORT = "https://www.service.example/api/index/report";
    /**
     * MESSAGELIST is listed under the report heading, but its path is api/notice/list.
     */
    public static final String MESSAGELIST = "https://www.service.example/api/notice/list";

    //关注
    public static final String FOUCE = "https://www.service.example/api/index/focus_handle";
    /**
     * REMOVEFRIEND's path is index/blacklist_handle.
     */
    public static final String REMOVEFRIEND = "https://www.service.example/api/index/blacklist_handle";
    /**
     * PAGERSHARE is api/index/sharing, a different route from SHARE at api/user/sharing_census.
     */
    public static final String PAGERSHARE = "https://www.service.example/api/index/sharing";

}
