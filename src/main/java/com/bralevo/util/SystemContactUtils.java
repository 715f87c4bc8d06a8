package com.bralevo.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;

import java.util.ArrayList;
import java.util.List;

public class SystemContactUtils {

	/**
	 * 把联系人（姓名、号码）写入系统通讯录，全部成功返回 true
	 */
	public static boolean addToSystemContacts(Context context, List<ContactInfo> list) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		for (ContactInfo info : list) {
			// Position of this contact's RawContacts insert; both data rows back-reference it to
			// get the new raw contact id.
			int index = ops.size();
			// Null account type and name make a local, device-only raw contact.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info.name)
					.build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.number)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.build());
		}
		try {
			// Any exception from the batch, such as a missing contacts permission, gives false. An
			// empty list sends an empty batch and returns true.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 重新读取全部联系人，读完后 T9Service 发送 "MY_ACTION" 广播
	 */
	public static void refreshContectList(Activity activity) {
		T9Service.getInstance().queryContactAll();
	}
}
