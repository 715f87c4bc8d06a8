package com.bralevo;

public final class Manifest {
    public static final class permission {
        /**
         * This is the permission string for the push info provider, scoped to the app package.
         */
        public static final String lanxuntong = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dalvorix.lanxuntong";
    }
}
