package com.bralevo.fragment;

import android.view.View;

import com.base.BaseFragments;

import java.util.Map;

/**
 * fragment 基类 of the app's Java fragments: the layout, view lookup and init order of
 * {@link BaseFragments}; data handed in as an object arrives at {@link #dataTransmission(Object)}.
 */
public abstract class BaseFragment extends BaseFragments {

    //  点击事件：fragments that listen for clicks themselves receive it there
    @Override
    public void onCustomClick(View v) {
        // Fragments that are not an OnClickListener drop the click.
        if (this instanceof View.OnClickListener) {
            ((View.OnClickListener) this).onClick(v);
        }
    }

    @Override
    public void transmitDatas(Object data) {
        // All data funnels through dataTransmission, so overriding it sees every object.
        dataTransmission(data);
    }

    //  接收通信数据；a Map goes on to transmitData. Overrides must accept null.
    public void dataTransmission(Object object) {
        // Other types, null included, stop here.
        if (object instanceof Map) {
            transmitData((Map) object);
        }
    }
}
