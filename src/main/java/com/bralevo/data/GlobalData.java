package com.bralevo.data;

import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.ScreenUtility;

/**
 * 全局数据: 屏幕, 设备与应用信息
 */
public class GlobalData {

    /**
     * Created when the class loads, so the three utility singletons below are fetched once,
     * eagerly.
     */
    private static final GlobalData instance = new GlobalData();

    public final ScreenUtility screenData = ScreenUtility.getInstance();
    public final DeviceUtil deviceData = DeviceUtil.getInstance();
    public final AppInfoUtil appInfoUtil = AppInfoUtil.getInstance();

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        return instance;
    }
}
