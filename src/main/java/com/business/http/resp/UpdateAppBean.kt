/*
 * Plain holder for one app update; flag, version and rate default to 0, while the three strings
 * must be given.
 */
package com.business.http.resp

class UpdateAppBean constructor(
        var flag: Int = 0,
        // 标题
        var title: String,
        // 更新内容
        var content: String,
        // 新版本安装包下载地址
        var url: String,
        // 版本号
        var version: Int = 0,
        var rate: Int = 0
)
