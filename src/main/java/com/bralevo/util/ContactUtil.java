package com.bralevo.util;

import com.bralevo.activity.LinphoneHelper;
import com.bralevo.lib.BaseApplication;

public class ContactUtil {

	/**
	 * 根据号码查通讯录中的联系人名称，没有匹配时为"未知"
	 */
	public static String getContactNameByNumber(String number) {
		// Uses the application context, so callers need no Activity or Context of their own.
		return LinphoneHelper.getContactNameFromPhoneNum(BaseApplication.appContext, number);
	}
}
