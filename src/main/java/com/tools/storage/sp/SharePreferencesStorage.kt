/*
 * Creates typed preference-store objects from an entity class through IdeasPreference, using
 * BaseApp.application. The store is named default unless a uuid is given, and every call makes a
 * new IdeasPreference.
 */
package com.tools.storage.sp

import com.tools.BaseApp
import com.tools.storage.sp.core.IdeasPreference

object SharePreferencesStorage {
    @JvmStatic
    fun<T>createStorageInstance(clazz: Class<T>): T {
        return createStorageInstance(clazz, "default")
    }

    /**
     * 创建以uuid命名的存储实例
     * @param clazz 实体类的Class
     * @param uuid 存储的名字
     * @return 返回的是实体类对象
     */
    fun<T>createStorageInstance(clazz: Class<T>, uuid: String): T {
        return IdeasPreference().create(BaseApp.application, clazz, uuid)
    }

}
