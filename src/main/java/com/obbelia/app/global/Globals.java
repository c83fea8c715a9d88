package com.obbelia.app.global;

/**
 * 全局变量
 *
 */
public class Globals {

    /**
     * 当前会话 id：登录成功后由服务器返回，登出时清空。每个请求都带上它（参数 sid）。
     */
    public static String SID = "";
}
