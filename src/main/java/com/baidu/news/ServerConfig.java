/*
 * Derives every server URL from one root address, both when the class loads and whenever
 * initEnvironment runs again. Each run rewrites all of the static URL fields together.
 */
package com.baidu.news;

import com.baidu.news.developer.DebugConfig;
import com.baidu.news.developer.DebugUnlockHelper;

/**
 * 服务器地址配置。所有服务器地址都由一个设置给出：系统属性 {@value #SERVER_PROPERTY}，
 * 值为服务器的根地址（如 http://localhost:8080/），运行和测试把它指向本机的新闻服务；调试页切换的环境
 * （DebugConfig.getServerConfig）选择读哪个设置。
 * 改变设置后调用 {@link #initEnvironment()} 重新计算各地址。
 */
public class ServerConfig {

    public static final String SERVER_PROPERTY = "news.server";

    private static final String DEFAULT_SERVER = "http://localhost:8080/";

    /**
     * 服务器根地址，以"/"结尾
     */
    public static String shareBaseUrl;
    /**
     * 接口地址，以"/"结尾，接口名直接拼在后面
     */
    public static String apiBaseUrl;
    public static String API_BASE_URL;
    public static String BASE_URL;
    /**
     * 日志上传地址
     */
    public static String clogUrl;
    /**
     * 配置来源的版本：1 为从设置读取的地址，0 为默认地址
     */
    public static int configVersion;

    static {
        initEnvironment();
    }

    public static void initEnvironment() {
        // 调试页的服务器环境设置：release 等环境名对应系统属性 news.server.<名>（缺省为 news.server），
        // file 为 SD 卡 /server.ini 中的地址
        String config = NewsApplication.mInstance == null ? "release" : DebugConfig.getServerConfig();
        // For example, config "test" reads news.server.test and falls back to news.server if that
        // is not set.
        String server = "file".equals(config) ? DebugUnlockHelper.readFileContent("/server.ini")
                : System.getProperty(SERVER_PROPERTY + "." + config, System.getProperty(SERVER_PROPERTY));
        // A null or empty value sets configVersion to 0 and switches to the default root.
        configVersion = server == null || server.length() == 0 ? 0 : 1;
        if (configVersion == 0) {
            server = DEFAULT_SERVER;
        }
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        shareBaseUrl = server;
        apiBaseUrl = server + "api/";
        // Both of these aliases hold the same string as apiBaseUrl.
        API_BASE_URL = apiBaseUrl;
        BASE_URL = apiBaseUrl;
        clogUrl = server + "clog/";
    }
}
