/*
 * Response holder with a list of banners, each with image, link and weight, plus a led string.
 */
package com.bralevo.data.bean;

import java.util.List;

public class GetBannerBean {


    public List<Banner> banner;
    public String led;

    public class Banner {
        public String id;
        public String url;
        public String img;
        public String acct_id;
        public String weight;
    }
}
