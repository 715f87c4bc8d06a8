package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * A recommendation tile of the shop page (UserLoginBean.acctmodule). type "1".."5" picks the
 * screen a tap opens and the title colour.
 */
public class Acctmodule implements Serializable {
    /**
     * Kept as text, so compare it with the strings "1".."5", not numbers.
     */
    public String type;
    public String title;
    public String img;
    public String keywords;
}
