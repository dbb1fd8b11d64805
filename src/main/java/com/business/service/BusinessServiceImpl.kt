/*
 * Registers a business service under an ARouter path and forwards every reservation call unchanged
 * to ReservationManager, keeping no state of its own; init does nothing.
 */
package com.business.service

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context

import com.business.ui.schedule.ReservationManager
import com.beldavik.IBusinessService

@Route(path = "/bus/bus_service")
class BusinessServiceImpl : IBusinessService{

    override fun init(context: Context?) {
    }

    override fun clearReservationListCache() {
        ReservationManager.clearReservationListCache()
    }

    override fun syncReservationList() {
        ReservationManager.syncReservationList()
    }

    override fun isReservationFast(scheduleId: Long): Boolean {
        return ReservationManager.isReservationFast(scheduleId)
    }

    /**
     * Asks the same question as isReservationFast, but the answer comes back through the success
     * callback instead of as a return value.
     */
    override fun isReservation(scheduleId: Long, success: (Boolean) -> Unit) {
        ReservationManager.isReservation(scheduleId, success)
    }
}
