package com.bralavik.bean;

/**
 * A banner of api/banner. click_class "url" opens url; "view" opens the goods whose id follows "#" in url.
 */
public class BannerBean {
    private String pic;
    private String click_class;
    /**
     * For "view", the goods id is the text after "#"; for example, url x#123 gives 123.
     */
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getClick_class() {
        return click_class;
    }

    public void setClick_class(String click_class) {
        this.click_class = click_class;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
