package com.bralevo.data.bean;

import com.bralavik.bean.ItemBean;

import java.util.List;

/**
 * Reply of api/getmain: banners, marquee text, picture entries and the two goods lists.
 */
public class GetMainBean {
    /**
     * banner, led, items and recommend_items are read through getters; main_banner alone is a
     * public field.
     */
    private List<BannerBean> banner;
    private String led;
    /**
     * Public with no accessors, so the JSON parser fills it through the field.
     */
    public List<MainBannerBean> main_banner;
    private List<ItemBean> items;
    private List<ItemBean> recommend_items;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getRecommend_items() {
        return recommend_items;
    }

    public void setRecommend_items(List<ItemBean> recommend_items) {
        this.recommend_items = recommend_items;
    }

    /**
     * A picture entry: img is shown, and click_class and click_param say what a tap opens.
     */
    public static class MainBannerBean {
        public String img;
        private String click_class;
        private String click_param;

        public String getClick_class() {
            return click_class;
        }

        public void setClick_class(String click_class) {
            this.click_class = click_class;
        }

        public String getClick_param() {
            return click_param;
        }

        public void setClick_param(String click_param) {
            this.click_param = click_param;
        }
    }
}
