/*
 * Handles clicks on the block-all option and writes to the same accountInfo code that the normal
 * and join-room handlers cycle through. Codes 0, 2 and 3 all move to 1 with every checkmark on,
 * and only 1 clears back to 0 with every checkmark off. Values outside 0..3 leave the images and
 * the stored code untouched.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.ImageView
import com.bridalio.R

class GiftEffectToggleClickListener(private val ivBlockAllGiftEffect: ImageView, private val ivBlockNormalGiftEffect: ImageView, private val ivBlockJoinRoomEffect: ImageView, private val factory: GiftEffectPopupFactory) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0: nothing blocked, 1: all blocked, 2: normal gifts blocked, 3: join-room effects blocked
        when (factory.fragment.accountInfo.getGiftEffect()) {
            // Each branch sets the images and the stored code together, so the checkmarks agree
            // with what getGiftEffect returns on the next click.
            0 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(1)
            }
            1 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_off)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_off)
                factory.fragment.accountInfo.putGiftEffect(0)
            }
            // Codes 2 and 3 take the same path as 0, so one click from a partial block blocks
            // everything, and the next click clears everything rather than restoring the partial
            // state.
            2 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
                factory.fragment.accountInfo.putGiftEffect(1)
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
