/*
 * Fixed app-wide values grouped in nested objects: navigation route paths, activity request codes,
 * server result codes, push notification types, ids and app links, and service host addresses.
 * Nothing here holds state, so changing a value changes every caller that compares against or
 * passes it.
 */
package com.common

object Constants {
    const val DEFAULT_FLOAT_WINDOW_TAG = "sajkdhkjashdkajhdkashdkjashdaskhdalsl"
    /**
     * ARouter路由地址
     */
    object ARouter {

        /**
         * 搜索国际区号
         */
        const val SEARCH_COUNTRY_CODE = "/common/search_country_code"

        const val ACTIVITY_LOGIN = "/app/login"
        const val ACTIVITY_BUS_SCHEDULE_DETAIL = "/bus/schedule/detail"
        const val ACTIVITY_WEBVIEW = "/common/webview"

        const val ACTIVITY_ROOM_MAIN = "/livestream/activity/main"
        const val ACTIVITY_LOGIN_REGISTER_CHECK = "/app/login/register_check"
        const val ACTIVITY_BUS_MINE_MSG = "/bus/mine/msg"
    }

    /**
     * 请求码
     */
    object RequestCode {

        /**
         * 国际区号选择返回码
         */
        const val REQ_COUNTRY_CODE = 1

        /**
         * 悬浮框视图
         */
        const val REQ_FLOAT_PLAYERVIEW = 48
    }

    /**
     * 全局返回码
     */
    object Result {
        /**
         * These are plain val rather than const val, so they can be compared at runtime but cannot
         * be used as annotation arguments.
         */
        val RESULT_SUCCESS = 200                  //成功
        val NO_PERMISSION = 100                     //没有权限;需登录
        val NO_PERMISSION1 = 101                     //没有权限;需登录形式1
        val SERVER_EXCEPTION = 500                  //服务异常

        val ACCOUNT_NO_REGISTER = 4101             //账号未注册
        val ACCOUNT_PASSWORD_ERROR = 4102        //密码错误
        val ACCOUNT_UNENABLE = 4103        //账号不可用
        /**
         * This has the same value, 4103, as ACCOUNT_UNENABLE, so a check against either name
         * matches the same code.
         */
        val ACCOUNT_DISABLE = 4103        //账号不可用
        val MOBILE_NO_REGISTER = 4105         //手机号未注册
        val SMS_VERIFY_ERROR = 4106           //短信验证码错误

        val ACCOUNT_RELOGIN = 4117  //异地登录
        val ACCOUNT_VERIFYDODE_ERROR = 4119     //验证码错误
        val ACCOUNT_PASSWORD_ERROR_MORE = 4120     //密码错误次数过多
        /**
         * This code falls outside the 41xx range used by the neighbouring account codes.
         */
        val QR_CODE_ERROR = 1008     //二维码无效
        val ACCOUNT_BAN_SMS_CODE_LOGIN = 4128     //禁止短信登录
        val ACCOUNT_LOGIN_DISABLE = 4130     //登录不可用
        val ACCOUNT_IS_CANCEL = 4131 // 账号注销
    }

    object Push {
        enum class PUSH_TYPE {
            MSG_MATCH,  // 比赛开赛
            MSG_LIVE,  // 直播开始
            MSG_SYSTEM // 系统消息
        }

        /**
         * There are three distinct ids, one for each PUSH_TYPE entry.
         */
        const val NOTIFICATION_MATCH_ID = 53331     //比赛
        const val NOTIFICATION_LIVE_ID = 53333   // 直播
        const val NOTIFICATION_SYSTEM_ID = 53334 // 系统消息

        const val APPLINK_LIVE = "fishlive://page/LiveDetail"
        const val APPLINK_COMPETITION = "fishlive://page/ScheduleDetail"
    }

    //接口域名
    val downloadHost: String get() = "https://m.portal.example/download/"
    /**
     * Each host is a getter that returns its literal on every read. fileUploadHost and the hosts
     * below it have no trailing slash, unlike downloadHost and fileHost, so callers must add the
     * separator when appending a path.
     */
    val fileHost: String get() = "https://sta.service.example/file/"
    val fileUploadHost: String get() = "https://file.service.example"
    val loginHost: String get() = "https://login.service.example"
    val jsonHost: String get() = "https://json.service.example"
    val bizHost: String get() = "https://biz.service.example"
    /**
     * The wss scheme on port 443 is a WebSocket over TLS.
     */
    val sessionHost: String get() = "wss://ws.service.example:443"
}
