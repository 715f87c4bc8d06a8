/*
 * Serializable contact record with name, pinyin sort fields, phone data, and selection and
 * favourite flags. getPhoneTypeNameById turns the numeric type into a Chinese label. getAvator
 * loads the contact's photo from the system contacts provider using id, but only when avator is
 * nonzero.
 */
package com.bralevo.data.bean;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInfo implements Serializable {

    public Long contact_id;
    public String name;
    public String allpinyin;
    public String pinyin;
    public String sortLetters;
    /**
     * contacts表的id
     */
    public Long id;
    public int type;
    public int status = 0;
    public String phone;
    public String number;
    // 判断是否被选中
    public boolean isChoice = false;
    //判断是否收藏
    public int iscollect = 0;
    /**
     * Starts as an empty list, so it is not null unless reassigned.
     */
    public List<String> numberList = new ArrayList<>();
    // 排序字段
    public String sortKey;
    public String formattedNumber = "";
    public String nickName;
    public String[] hotcall;
    /**
     * 头像
     */
    public int avator;

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    /**
     * Example: type 2 gives 手机, while any value outside 0 to 7, such as 9, falls to 未知.
     */
    public String getPhoneTypeNameById() {
        String name;
        switch (type) {
            case 0:
                name = "自定义";
                break;
            case 1:
                name = "家庭";
                break;
            case 2:
                name = "手机";
                break;
            case 3:
                name = "工作";
                break;
            case 4:
                name = "工作传真";
                break;
            case 5:
                name = "家庭传真";
                break;
            case 6:
                name = "寻呼机";
                break;
            case 7:
                name = "其它";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    /**
     * 获取头像图片
     */
    public Bitmap getAvator(Context context) {
        Bitmap bitmap = null;
        // Here avator acts as a flag: 0 skips the lookup and null is returned.
        if (avator != 0) {
            try {
                // A null id fails when it is unboxed to a long; the catch below turns that into a
                // null result.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                // The provider gives no stream when the contact has no photo, which leaves the
                // result null.
                if (input != null) {
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                }
            } catch (Exception e) {
                // Any failure is logged, and the method still returns whatever bitmap was set,
                // null if none.
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
