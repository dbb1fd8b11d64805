/*
 * Reads the appLink entry from push extras, given either as a JSON string or as a ready map, and
 * passes it to ImCommandHandlers; extras without that key are ignored.
 */
package com.obdavex.zhibo.push

import com.blankj.utilcode.util.GsonUtils
import com.common.command.ImCommandHandlers

object PushProtocol {
    //线上推送
    private const val LINK_KEY = "appLink"

    fun pushProtocolManager(extraMap: String) {
        //解析
        @Suppress("UNCHECKED_CAST")
        val map = GsonUtils.fromJson<HashMap<String, Any>>(extraMap, HashMap::class.java)
        if (map.containsKey(LINK_KEY)) {
            // Throws ClassCastException if the JSON value is neither a string nor null.
            val appLink = map[LINK_KEY] as String?
            ImCommandHandlers().executeCommand(appLink)
        }
    }

    fun pushProtocolManager(extraMap: Map<String, String>?) {
        extraMap?.let {
            if (extraMap.containsKey(LINK_KEY)) {
                val appLink = extraMap[LINK_KEY]
                ImCommandHandlers().executeCommand(appLink)
            }
        }
    }
}
