/*
 * Declares the reservation calls other modules make. isReservationFast returns its answer at once,
 * while isReservation gives its answer through the callback.
 */
package com.beldavik

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * What the business module offers the other modules: the logged-in user's match reservations.
 * Found through ARouter by this type (its provider answers SERVICE_BUSINESS).
 */
interface IBusinessService : IProvider {
    fun clearReservationListCache()

    fun syncReservationList()

    fun isReservationFast(scheduleId: Long): Boolean

    fun isReservation(scheduleId: Long, success: (Boolean) -> Unit)
}
