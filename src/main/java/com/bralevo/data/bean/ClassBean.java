/*
 * Category record that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor move the four string fields in one fixed order (cid, img, class_name,
 * parent_cid), and CREATOR rebuilds instances from that stream. The children list is not written
 * to the parcel, so a copy read back from a Parcel has children null.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassBean implements Parcelable {
    private String cid;// 分类Id
    private String img;
    private String class_name;

    private String parent_cid;
    /**
     * Sub-categories, held only in memory and never parceled.
     */
    private List<SmallClassBean> children;

    /**
     * Reads must follow the exact order writeToParcel writes; swapping two lines would put one
     * field's value into another.
     */
    protected ClassBean(Parcel in) {
        cid = in.readString();
        img = in.readString();
        class_name = in.readString();
        parent_cid = in.readString();
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel in) {
            return new ClassBean(in);
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getParent_cid() {
        return parent_cid;
    }

    public void setParent_cid(String parent_cid) {
        this.parent_cid = parent_cid;
    }

    public List<SmallClassBean> getChildren() {
        return children;
    }

    public void setChildren(List<SmallClassBean> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(img);
        dest.writeString(class_name);
        dest.writeString(parent_cid);
    }
}
