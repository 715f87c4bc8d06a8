package com.dalvorix.lanxuntong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.activity.LoginActivity;
import com.bralevo.lib.util.ToastUtil;
import com.brivotra.activity.CommissionWithdrawalActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. An authorisation answer carries a code, which goes by the pref
 * "weChatType" to the WeChat login ("login") or to binding WeChat for withdrawals ("bind"); a
 * share answer is only reported. The screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app's WeChat app id, set by the application at start.
     */
    public static String APP_ID;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // APP_ID must be set before WeChat opens this screen; false skips the signature check.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so later getIntent calls see the new answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                // An empty or unknown type drops the code without a message.
                String type = PreferenceUtils.getPrefString(this, "weChatType", "");
                if ("login".equals(type)) {
                    LoginActivity.loginActivity.requestUserWxLogin(code);
                } else if ("bind".equals(type)) {
                    CommissionWithdrawalActivity.Companion.getCommissionWithdrawalActivity().requestBindWx(code);
                }
            } else {
                ToastUtil.show("微信授权失败");
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtil.show("分享成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.show("分享已取消");
        }
        // Closes after every answer, whatever its result.
        finish();
    }
}
