/*
 * Holds the shared constants that modules use to talk to each other. Nested objects group them:
 * route path strings built from private prefixes, and integer codes for sex, verification type,
 * concern categories and the item kinds of the schedule and live lists. Callers read them
 * directly, and no state changes at runtime.
 */
package com.beldavik

/**
 * Module之间联系的协议文件
 */
object Contacts {


    /**
     * Each public path is a private prefix plus a sub-path, so all routes under one prefix share
     * the same first segment. For example, LOGIN resolves to "/app/login", so the select-country
     * route becomes "/app/login/select_country".
     */
    object ARouter{
        /**
         * This prefix is shared by ACTIVITY_MAIN and, through LOGIN, by the login routes.
         */
        private const val MAIN = "/app"
        private const val LIVESTREAM= "/livestream"

        /**
         * Built on MAIN, not standalone, so login routes stay under the "/app" segment instead of
         * getting a first segment of their own.
         */
        private const val LOGIN = "$MAIN/login"
        /**
         * Prefix for every business route below, from the live and schedule pages to the settings
         * screens.
         */
        private const val BUSINESS = "/bus"

        /**
         * 登录模块相关AR地址：注意加上module，避免冲突
         */
        const val ACTIVITY_LOGIN_SELECT_COUNTRY = "$LOGIN/select_country"
        /**
         * Resolves to "/app/main".
         */
        const val ACTIVITY_MAIN = "$MAIN/main"

        /**
         * Unlike the other public entries, this one is named as a service, not an activity or
         * fragment, though it is still a plain path under BUSINESS.
         */
        const val SERVICE_BUSINESS = "$BUSINESS/bus_service"

        /**
         * 聊天室相关界面AR路径
         */
        const val ACTIVITY_ROOM_MAIN = "$LIVESTREAM/activity/main"


        /**
         * 直播模块主界面
         */
        const val FRAGMENT_BUS_LIVE = "$BUSINESS/live"
        /**
         * 直播模块直播列表界面
         */
        const val FRAGMENT_BUS_LIVE_LIVE_LIST = "$BUSINESS/live/live_list"
        /**
         * 直播模块推荐列表
         */
        const val FRAGMENT_BUS_LIVE_RECOMMEND = "$BUSINESS/live/recommend"
        /**
         * 赛程模块主界面
         */
        const val FRAGMENT_BUS_SCHEDULE = "$BUSINESS/schedule"
        /**
         * 赛程二级分类界面
         */
        const val FRAGMENT_BUS_SCHEDULE_CATEGORY = "$BUSINESS/schedule/category"
        /**
         * 赛程详情界面
         */
        const val ACTIVITY_BUS_SCHEDULE_DETAIL = "$BUSINESS/schedule/detail"
        /**
         * 关注模块
         */
        const val FRAGMENT_BUS_CONCERN = "$BUSINESS/concern"
        /**
         * 关注二级分类界面
         */
        const val FRAGMENT_BUS_CONCERN_SECOND = "$BUSINESS/concern/second"
        /**
         * 关注订阅界面
         */
        const val FRAGMENT_BUS_CONCERN_SUBSCRIBE = "$BUSINESS/concern/subscribe"
        /**
         * 我的模块
         */
        const val FRAGMENT_BUS_MINE = "$BUSINESS/mine"
        /**
         * 系统消息界面
         */
        const val ACTIVITY_BUS_MINE_MSG = "$BUSINESS/mine/msg"
        /**
         * 我的等级界面
         */
        const val ACTIVITY_BUS_MINE_LEVEL = "$BUSINESS/mine/level"
        /**
         * 设置界面
         */
        const val ACTIVITY_BUS_MINE_SETTINGS = "$BUSINESS/mine/settings"
        /**
         * 设置界面-账号与绑定界面
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_ACCOUNT_AND_BINDING = "$BUSINESS/mine/settings/account_and_binding"
        /**
         * 设置界面-修改手机号码界面
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_CHANGE_PHONE = "$BUSINESS/mine/settings/change_phone"
        /**
         * 设置界面-绑定新手机号码界面
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_BIND_NEW_PHONE = "$BUSINESS/mine/settings/bind_new_phone"
        /**
         * 设置界面-输入新密码界面
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_INPUT_NEW_PWD = "$BUSINESS/mine/settings/input_new_pwd"
        /**
         * 设置界面-我的信息
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_MINE_INFO = "$BUSINESS/mine/settings/mine_info"
        /**
         * 设置界面-输入新昵称
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_INPUT_NEW_NICKNAME = "$BUSINESS/mine/settings/input_new_nickname"
        /**
         * 设置界面-手机号找回密码
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_CHANGE_PASSWORD_BY_PHONE = "$BUSINESS/mine/settings/change_password_by_phone"
        /**
         * 设置界面-关于
         */
        const val ACTIVITY_BUS_MINE_SETTINGS_ABOUT = "$BUSINESS/mine/settings/about"
        /**
         * 我的积分界面
         */
        const val ACTIVITY_BUS_MINE_INTEGRAL = "$BUSINESS/mine/integral"
        /**
         * 问题反馈
         */
        const val ACTIVITY_BUS_MINE_ADVISE = "$BUSINESS/mine/advise"
        /**
         * 问题列表
         */
        const val ACTIVITY_BUS_MINE_ADVISE_LIST = "$BUSINESS/mine/adviseList"
        /**
         * 问题详情
         */
        const val ACTIVITY_BUS_MINE_ADVISE_DETAIL = "$BUSINESS/mine/adviseDetail"
    }

    /**
     * 性别对应的值：1.男，2.女，3.未知
     */
    object  Sex{
        /**
         * The declaration order differs from the numeric order, and 3 rather than 0 means unknown,
         * so compare against these names, not against raw positions.
         */
        const val UNKNOWN = 3
        const val MAN = 1
        const val WOMAN = 2
    }
    /**
     * These are plain val, not const val, so they are not compile-time constants and cannot be
     * used in annotation arguments. Each value must stay 1 to 5 as listed in the comment below.
     */
    object CodeType {
        /**
         * 验证类型：1. 注册; 2. 找回密码; 3. 已登录用户修改密码; 4. 绑定新手机号, 5. 验证自身手机号
         */
        val REG = 1
        val FIND_PWD = 2
        val CHANGE_PWD = 3
        val CHANGE_PHONE = 4
        val CHECK_SELF = 5
    }

    /**
     * Values run 0 to 3, starting at 0 unlike CodeType. LOGIN here is 3, which is unrelated to
     * ScheduleType.LOGIN even though the number is the same.
     */
    object ConcernType {
        /**
         * 关注类型:关注界面关注的分类：0.关注人物,1.独立比赛,2.直播间,3.登录
         */
        val CONCERN_PERSON = 0
        val SEPARATE = 1
        val LIVE = 2
        val LOGIN = 3
    }

    /**
     * 赛程页面显示项类型
     */
    object  ScheduleType{
        /**
         * EMPTY is -1, so it cannot clash with the non-negative view types. BANNER is 0 both here
         * and in LiveType.
         */
        val BANNER = 0
        val SCHEDULE = 1
        val TIME = 2
        val LOGIN = 3
        val EMPTY = -1
    }


    /**
     * 直播页面显示项类型
     */
    object  LiveType{
        /**
         * The numbers are not declared in order: EMPTY is -1, and the content kinds run 0 to 4.
         */
        val BANNER = 0
        val EMPTY = -1
        val COMPETITION = 1
        val MESSAGE = 2
        val TITLE = 3
        val LIVE = 4
    }

}
