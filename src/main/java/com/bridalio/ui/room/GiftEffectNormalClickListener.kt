/*
 * Handles clicks on the normal-gift effect option and shares the stored accountInfo code with the
 * other two handlers. It maps 0→2, 1→3, 2→0 and 3→1, setting the three checkmark images to match,
 * so a second click undoes the first. Codes outside 0..3 change nothing.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.ImageView
import com.bridalio.R

class GiftEffectNormalClickListener(private val ivBlockNormalGiftEffect: ImageView, private val ivBlockAllGiftEffect: ImageView, private val ivBlockJoinRoomEffect: ImageView, private val factory: GiftEffectPopupFactory) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (factory.fragment.accountInfo.getGiftEffect()) {
            // Only the normal image switches on; the all and join-room images keep their current
            // state.
            0 -> {
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(2)
            }
            // From 1, the all and normal images go off and only the join-room image stays on,
            // stored as 3.
            1 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(3)
            }
            2 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_off)
                factory.fragment.accountInfo.putGiftEffect(0)
            }
            3 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(1)
            }
        }
    }
}
