/*
 * Persists a single tabs string in a named SharedPreferences file through utilcode's SPUtils and
 * reads it back.
 */
package unnamed

import com.blankj.utilcode.util.SPUtils

object SpUtils {
    private const val SP_NAME = "ZmVpeXV6aGlibw=="
    private const val SP_NAME_TABSBEAN = "tabs"

    fun saveTabs(strTabsBean: String) {
        SPUtils.getInstance(SP_NAME).put(SP_NAME_TABSBEAN, strTabsBean)
    }

    fun getTabs(): String {
        // Uses the same file and key as saveTabs, so it returns whatever string saveTabs last
        // stored.
        return SPUtils.getInstance(SP_NAME).getString(SP_NAME_TABSBEAN)
    }

}
