/*
 * Implements a no-argument function that returns a popup, so a caller can keep one factory and
 * call it every time the popup is to open. Each call inflates a new content view and gives each
 * toggle row its own listener. It then sets the tick icons from the fragment's account setting and
 * registers a dismiss action that updates the chat screen's gift-effect icon. The fragment and its
 * account are read during the call, so every popup shows the setting as it stands when opened, and
 * no view is shared between two popups.
 */
package com.bridalio.ui.room

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.bridalio.R
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * Builds the gift-effect popup each time it is invoked, with three toggle rows and icons preset
 * from the account's current gift-effect setting.
 */
class GiftEffectPopupFactory(val fragment: ChatFragment) : () -> QMUIPopup {

    override fun invoke(): QMUIPopup {
        // Calling with a context and 1 reaches the room's QMUIPopup function, which returns a
        // RoomPopup shown below its anchor. That type supplies the setOnDismissListener and
        // setContentView used further down.
        val popup = QMUIPopup(fragment.context, 1)
        // Inflated without a parent, so the root's layout parameters from the XML are dropped and
        // have to be set by hand below.
        val contentView = LayoutInflater.from(fragment.context).inflate(R.layout.layout_gift_effect, null)
        // Fixed popup size of 150 x 141 dp, converted to pixels for the current screen density.
        contentView.layoutParams = RelativeLayout.LayoutParams(ConvertUtils.dp2px(150f), ConvertUtils.dp2px(141f))
        // Every id must exist in layout_gift_effect, since the results are used without null
        // checks.
        val layoutBlockAllGiftEffect = contentView.findViewById<RelativeLayout>(R.id.layout_block_all_gift_effect)
        val layoutBlockNormalGiftEffect = contentView.findViewById<RelativeLayout>(R.id.layout_block_normal_gift_effect)
        val layoutBlockJoinRoomEffect = contentView.findViewById<RelativeLayout>(R.id.layout_block_join_room_effect)
        val ivBlockAllGiftEffect = contentView.findViewById<ImageView>(R.id.iv_block_all_gift_effect)
        val ivBlockNormalGiftEffect = contentView.findViewById<ImageView>(R.id.iv_block_normal_gift_effect)
        val ivBlockJoinRoomEffect = contentView.findViewById<ImageView>(R.id.iv_block_join_room_effect)
        // Each listener gets its own row's icon first, then the other two icons, so one tap can
        // update all three marks.
        layoutBlockAllGiftEffect.setOnClickListener(
                GiftEffectToggleClickListener(
                ivBlockAllGiftEffect,
                ivBlockNormalGiftEffect,
                ivBlockJoinRoomEffect,
                this
        ))
        layoutBlockNormalGiftEffect.setOnClickListener(
                GiftEffectNormalClickListener(
                ivBlockNormalGiftEffect,
                ivBlockAllGiftEffect,
                ivBlockJoinRoomEffect,
                this
        ))
        layoutBlockJoinRoomEffect.setOnClickListener(
                GiftEffectJoinRoomClickListener(
                ivBlockJoinRoomEffect,
                ivBlockAllGiftEffect,
                ivBlockNormalGiftEffect,
                this
        ))
        // Setting 1 marks all three rows, 2 only the normal-gift row and 3 only the join-room row.
        // Any other value, including 0, leaves the icons as the layout defines them.
        when (fragment.accountInfo.getGiftEffect()) {
            1 -> {
                ivBlockAllGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
            }
            2 -> {
                ivBlockNormalGiftEffect.setImageResource(R.mipmap.ic_select_on)
            }
            3 -> {
                ivBlockJoinRoomEffect.setImageResource(R.mipmap.ic_select_on)
            }
        }
        // Reads the setting again at dismiss time, so changes made through the rows show in the
        // chat icon. Only 0 counts as off.
        popup.setOnDismissListener {
            // requireView throws IllegalStateException if the fragment's view is already gone when
            // the popup closes.
            if (fragment.accountInfo.getGiftEffect() == 0) {
                fragment.requireView().findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_off)
            } else {
                fragment.requireView().findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_on)
            }
        }
        popup.setContentView(contentView)
        return popup
    }
}
