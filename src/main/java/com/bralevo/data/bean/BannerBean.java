package com.bralevo.data.bean;

/**
 * A banner of api/getmain: the same fields as PersonalBannerBean (pic, and click_class/click_param
 * telling what a tap opens), read through getters.
 */
public class BannerBean extends PersonalBannerBean {

    /**
     * No setters here; the values live in PersonalBannerBean's inherited fields.
     */
    public String getPic() {
        return pic;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }
}
