/*
 * Fills in a MaterialDialog's custom view with a chat sender's name and avatar and with block or
 * unblock controls, and is passed as the dialog's setup lambda. status picks which of two layouts
 * shows, and time and type shape the block-time label and the unblock request. The two block
 * buttons write the target room, or null, into the fragment's shared mBlockRoomNum before opening
 * its block-time picker. Each action button checks login and the same user-type rule when clicked.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.common.account.AccountManager
import com.common.message.bean.SocketChatBean
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.ui.widget.AppDialog
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements the function type (MaterialDialog) -> Unit so an instance can be handed straight to a
 * dialog builder; chatBean is nullable, so the name and avatar calls pass null when it is absent.
 */
internal class ChatFragmentChaterInfoDialog(
    private val fragment: ChatFragment,
    private val chatBean: SocketChatBean?,
    private val status: Int,
    private val time: Int,
    private val type: Int
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.getCustomView().findViewById<TextView>(R.id.tv_name).text = chatBean?.sendUser?.nickName
        dialog.getCustomView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        dialog.getCustomView().findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(chatBean?.sendUser?.icon)
        if (status == 1) {
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_block_chater).visibility = View.GONE
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_unblock_chater).visibility = View.VISIBLE
            // A time of -1 gets a fixed permanent-block label instead of a computed end date.
            if (time == -1) {
                dialog.getCustomView().findViewById<TextView>(R.id.tv_block_time).text =
                    "${if (type == 1) "本直播间" else "全站"}禁言至永久"
            } else {
                // time is the remaining block duration in seconds
                val date = Date()
                // The seconds are widened to Long before multiplying, so large values do not
                // overflow Int; for example, time = 3600 adds 3,600,000 ms and shows a moment one
                // hour from now.
                date.time = time.toLong() * 1000 + System.currentTimeMillis()
                // Formats in the device's default time zone to minute precision, so any seconds
                // are dropped from the label.
                val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                val string = simpleDateFormat.format(date)
                dialog.getCustomView().findViewById<TextView>(R.id.tv_block_time).text =
                    "${if (type == 1) "本直播间" else "全站"}禁言至$string"
            }
        } else {
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_block_chater).visibility = View.VISIBLE
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_unblock_chater).visibility = View.GONE
        }
        dialog.getCustomView().findViewById<TextView>(R.id.tv_unblock).setOnClickListener {
            // Allowed only with a logged-in account whose userType is 3, or userType 2 whose user
            // id equals the fragment's anchor id.
            if (AccountManager.hasLoginAccount() && (fragment.accountInfo.userType == 3 || (
                        fragment.accountInfo.userType == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId()))) {
                AppDialog.show(dialog.context!!) {
                    message(text = "是否解禁")
                    positiveButton(text = "确认") {
                        // Sends code 2 to blockChater, and forwards time only when type is 1,
                        // otherwise null.
                        fragment.mPresenterImpl.blockChater(chatBean!!.sendUid, fragment.getRoomNum(), 2, if (type == 1) time else null)
                    }
                    negativeButton(text = "取消")
                }
            }
        }
        dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_room).setOnClickListener {
            if (AccountManager.hasLoginAccount() && (fragment.accountInfo.userType == 3 || (
                        fragment.accountInfo.userType == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId()))) {
                // The in-room and whole-site buttons share one picker, so mBlockRoomNum must be
                // set before show(): this one sets the current room, and the whole-site one sets
                // null.
                fragment.mBlockRoomNum = fragment.getRoomNum()
                fragment.mBlockTimeSelectBottomDialog.show()
            }
        }
        dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_whole).setOnClickListener {
            if (AccountManager.hasLoginAccount() && (fragment.accountInfo.userType == 3 || (
                        fragment.accountInfo.userType == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId()))) {
                fragment.mBlockRoomNum = null
                fragment.mBlockTimeSelectBottomDialog.show()
            }
        }
        // A userType 2 anchor of this room loses the whole-site option, while userType 3 keeps
        // both block buttons.
        if (fragment.accountInfo.userType == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId()) {
            dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_whole).visibility = View.GONE
        }
    }
}
