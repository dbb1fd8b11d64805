/*
 * Handles clicks on the join-room effect option. It reads the gift-effect code stored in the
 * fragment's accountInfo, writes the next code and updates the three checkmark images to match.
 * Codes map 0→3, 1→2, 2→1 and 3→0, so a second click undoes the first. Any other stored value does
 * nothing.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.ImageView
import com.bridalio.R

class GiftEffectJoinRoomClickListener(private val ivBlockJoinRoomEffect: ImageView, private val ivBlockAllGiftEffect: ImageView, private val ivBlockNormalGiftEffect: ImageView, private val factory: GiftEffectPopupFactory) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (factory.fragment.accountInfo.getGiftEffect()) {
            // Only the join-room image turns on here; the all and normal images keep whatever
            // state they already show.
            0 -> {
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(3)
            }
            1 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_off)
                factory.fragment.accountInfo.putGiftEffect(2)
            }
            // From 2, all three images switch on and the stored code becomes 1.
            2 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(1)
            }
            3 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_off)
                factory.fragment.accountInfo.putGiftEffect(0)
            }
        }
    }
}
