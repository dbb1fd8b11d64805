package com.business.service

import android.content.Context

import com.business.ui.schedule.ReservationManager
import com.beldavik.IBusinessService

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

    override fun isReservation(scheduleId: Long, success: (Boolean) -> Unit) {
        ReservationManager.isReservation(scheduleId, success)
    }
}
