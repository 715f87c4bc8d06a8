package com.bralevo.activity;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券: the coupons the user has taken; a tap shows the coupon's details with the code the
 * merchant consumes.
 */
public class MyCouponActivity extends ReceiveCouponActivity {

    /**
     * Overrides the parent's title without its "我的" button, so this screen does not link to
     * itself.
     */
    @Override
    protected void initTitle() {
        setMidTitle("我的优惠券");
    }

    @Override
    protected String listPath() {
        // Only the list path changes; the paging, parameters and rows come from
        // ReceiveCouponActivity.
        return "apisc/mycoupon";
    }

    @Override
    protected void onCouponClick(Map<String, Object> coupon) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        // The id of the tapped list row, sent as text.
        param.put("id", String.valueOf(coupon.get("id")));
        HttpRequest.getSingle().post("apisc/mycoupondetail", param, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    HashMap detail = result.data;
                    // A key missing from the reply shows as the text "null".
                    String content = detail.get("title") + "  ￥" + detail.get("money")
                            + "\n商家：" + detail.get("appname")
                            + "\n有效期至：" + detail.get("expdate")
                            + "\n状态：" + detail.get("status")
                            + "\n券码：" + detail.get("code");
                    // One button; the null listener only closes the dialog.
                    showAlertDialogNoCancel("优惠券详情", content, "确定", null);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
