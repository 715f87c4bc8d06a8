package com.bralavik.bean;

/**
 * The pop-up of api/pop. pop_mode "0" shows content as text, otherwise pic; url_mode "0" web view, "1" browser, "2" in-app (click_param).
 */
public class PopBean {
    /**
     * Field names keep the reply's underscore keys, and the getters and setters keep them too.
     */
    private String content;
    /**
     * Compared as text, so "0" is the only value that shows content; null counts as "otherwise".
     */
    private String pop_mode;
    private String url;
    private String url_mode;
    private String click_param;
    private String pic;
    private String clipboard;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPop_mode() {
        return pop_mode;
    }

    public void setPop_mode(String pop_mode) {
        this.pop_mode = pop_mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_mode() {
        return url_mode;
    }

    public void setUrl_mode(String url_mode) {
        this.url_mode = url_mode;
    }

    public String getClick_param() {
        return click_param;
    }

    public void setClick_param(String click_param) {
        this.click_param = click_param;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String clipboard) {
        this.clipboard = clipboard;
    }
}
