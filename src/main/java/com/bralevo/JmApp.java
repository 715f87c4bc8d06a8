package com.bralevo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.activity.LinphoneHelper;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalvorix.lanxuntong.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.utils.BaiDuLocationHelper;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.xutils.x;

/**
 * Application 初始化操作
 */

public class JmApp extends BaseApplication {

    static {
        // Static defaults are registered before any SmartRefreshLayout is built, so every layout
        // gets these header and footer creators.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.gray_67, android.R.color.white);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);

            }
        });

        // Loading, empty-URI and failed images all show the same shop_ico placeholder.
        shopOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shop_ico)
                .showImageForEmptyUri(R.drawable.shop_ico)
                .showImageOnFail(R.drawable.shop_ico)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    public static JmApp getApplication() {
        return appInstance;
    }

    private static JmApp appInstance;
    public static Context mContext;

    public static DisplayImageOptions shopOption;


    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and context are set first so the static getters work during the
        // initialisation below.
        appInstance = this;
        mContext = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);
        // Third-party SDKs start here only if the user agreement was already accepted. Otherwise
        // startInitSDK must be called after acceptance.
        if (PreferenceUtils.getPrefBoolean(this, "userAgreement", false)) {
            startInitSDK();
        }
        // Android 9 及以上，非主进程的 WebView 使用独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName needs API 28, which matches the guard above. From API 28,
            // WebView refuses to share one data directory across processes, so each extra process
            // gets a suffix.
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 初始化第三方SDK
     */
    public void startInitSDK() {
        ZXingLibrary.initDisplayOpinion(getApplicationContext());
        WXEntryActivity.APP_ID = getString(R.string.wx_appid);
        initBugLy();
        // The base HTTP parameters are installed before the push and location calls, which may
        // send requests.
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());// 网络请求
        // Until a real module replaces it, getPush returns a no-op implementation.
        ModuleManager.getInstance().getPush().appCreateInit(this);// app初始化推送
        BaiDuLocationHelper.getInstance().uploadLocation();// 更新地址
        LinphoneHelper.init(this);
        initX5();
    }

    // X5内核
    private void initX5() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        // If the X5 core is not ready yet, a preinitialisation is started.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    /**
     * 初始化Bugly监控平台
     */
    private void initBugLy() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload only from the main process, or when the process name cannot be
        // read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }


    /**
     * This reads /proc/<pid>/cmdline and returns its first line trimmed. On any failure it returns
     * null, and the reader is always closed.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
