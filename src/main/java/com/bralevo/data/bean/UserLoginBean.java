/*
 * Serializable holder for the user data the server returns: balances and rates, VIP thresholds,
 * SIP host and port, banner and menu lists, modules, recommended products, and nested app
 * settings. UserDataCache keeps one instance, rebuilt from stored JSON, and sends dataver back
 * when refreshing. List fields start empty and a few strings start with defaults, so those fields
 * hold values in a bean that has not been filled yet.
 */
package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLoginBean implements Serializable {
    /**
     * UserDataCache reads app.callimg whenever it parses or stores this bean, so data passed there
     * needs this object present.
     */
    public app app;
    //最大需提升点数
    public String upContacts;
    //可提现佣金
    public String balance;
    //初级会员佣金比例
    public String rate1;
    //高级会员佣金比例
    public String rate2;
    //最大可用积分
    public String point;
    //服务电话
    public String service_num;
    //提示信息
    public String shownum_mode;

    /**
     * 赠送时间
     */
    public String expdate;

    /**
     * 冻结金额
     */
    public String rewardBalance;

    public String vip1NeedMoney;

    public String vip2NeedMoney;

    public List<Banner> banner = new ArrayList<>();
    public String username;
    public String siphost;
    public String sipport;
    //归属地
    public String authMobile;


    /**
     * 客户端二级菜单
     */
    public List<ClientApp> clientapp = new ArrayList<>();
    public List<Banner> dial_banner = new ArrayList<>();

    /**
     * Defaults to "0"; UserDataCache.refreshData sends it as the dataver request parameter.
     */
    public String dataver = "0";
    public String head_portrait = "";
    public String user_role = "";
    public List<Banner> mainpic = new ArrayList<>();
    public List<Acctmodule> acctmodule = new ArrayList<>();
    public List<Module> module = new ArrayList<>();
    public List<Productrec> productrec = new ArrayList<>();
    //是否显示我的发单  =1 显示
    public String myorderisshow;
    //距离
    public String distance;

    //vip等级1
    public String vip1;

    //手机平台
    public String platform;

    public String offerwall_tip;

    /**
     * Non-static inner class, so an instance needs an enclosing UserLoginBean.
     */
    public class iminfo implements Serializable {
        //环信密码
        public String hx_pass;
        //环信id
        public String hx_id;
        //性别
        public String sex;
        //出生日期
        public String birthday;
        //签名档
        public String sign;
        public String age;
        //用户名
        public String name;
        //头像ID
        public String head_ico;
        //地址
        public String address;
        //星座
        public String constellation;
        //会员的用户名
        public String imid;
        //会员的公司名
        public String acctname;
    }

    /**
     * Application-wide texts, image addresses and shortcut links; the type shares its name with
     * the field that holds it.
     */
    public class app implements Serializable {
        //应用名称
        public String appname;
        //公告
        public String bulletin;
        //来电秀图片地址
        public String callimg;
        //广告图片地址
        public String shelterimg;
        //下拉热门电话地址
        public String hotcall;
        //热门电话提示
        public String hotcall_tip;
        //回拨电话
        public String callback_tones;
        // 发送的短信内容
        public String sms_msg;
        // 一键推荐短信
        public String recommend_msg;

        //发布名片/扫一扫快捷入口
        public String reLauncher_url;
        public String reLauncher_ico;

        //顶部头像配置
        public String header_ico;

        public String client_pay_ico;
        public String client_pay_url;
        public String client_shop_url;

        public String shop_url;          //积分商城URL
        /**
         * Label default that stays when no other value is assigned; client_shop_tip below works
         * the same way.
         */
        public String client_find_tip = "找一找";
        //商城
        public String client_shop_tip = "商城";

        //移动专属客服
        public String voipcontacttel;
        public String voipcontactname;
    }

    /**
     * Icon, label and link of one menu entry.
     */
    public class ClientApp implements Serializable {
        public String ico;
        public String tip;
        public String url;
    }


}
