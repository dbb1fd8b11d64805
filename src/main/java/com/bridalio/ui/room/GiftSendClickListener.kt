/*
 * Sends each selected gift to the room's anchor through the presenter, deducts its price from the
 * locally stored score, clears the selection and closes the dialog. With a score of zero it only
 * shows a toast.
 */
package com.bridalio.ui.room

import android.view.View
import com.common.ExtendClass
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridalio.R

internal class GiftSendClickListener(private val dialog: BottomSheetDialog,
                                     private val activity: RoomActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.accountInfo.getScore() != 0) {
            for (mGiftBean in activity.mGiftList) {
                if (mGiftBean.isSelect) {
                    activity.mRoomInfo?.anchor?.let {
                        activity.mPresenterImpl.sentGift(it.uid, mGiftBean.giftId, 1, activity.mRoomNum)
                    }
                    // This runs even when no anchor is known. For example, a score of 100 and a
                    // price of 30 store 70.
                    activity.accountInfo.putScore(activity.accountInfo.getScore() - mGiftBean.price)
                    mGiftBean.isSelect = false
                }
            }
            dialog.dismiss()
        } else {
            ExtendClass.toast(activity, activity.getString(R.string.coin_too_low))
        }
    }
}
