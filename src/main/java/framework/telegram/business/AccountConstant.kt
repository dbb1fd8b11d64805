/*
 * Holds the last phone number given to setData, and only setData can change it.
 */
package framework.telegram.business

/**
 * The phone number last used to log in or register.
 */
object AccountConstant {
    var phone: String? = null
        private set

    fun setData(phone: String?) {
        this.phone = phone
    }
}
