/*
 * Creates a popup holding one tappable delete label for ChatFragment. Tapping it asks for
 * confirmation, and confirming sends a delete-message packet through SendMessageManager for the
 * fragment's msgId and room number. Each invoke builds a new popup and label, and both dialog
 * buttons dismiss that popup.
 */
package com.bridalio.ui.room

import android.view.ViewGroup
import android.widget.TextView
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.manage.SendMessageManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.ui.widget.AppDialog

class DeletePopupFactory(private val fragment: ChatFragment) : () -> QMUIPopup {
    override fun invoke(): QMUIPopup {
        val popup = QMUIPopup(fragment.context, 2)
        val textView = TextView(fragment.context)
        // The label is 90dp wide with 30dp side and 10dp top and bottom padding, each converted to
        // pixels for the current context.
        textView.layoutParams = popup.generateLayoutParam(
            QMUIDisplayHelper.dp2px(
                fragment.context!!, 90
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(fragment.context!!, 4).toFloat(), 1.0f)
        val padding = QMUIDisplayHelper.dp2px(fragment.context!!, 10)
        val hPadding = QMUIDisplayHelper.dp2px(fragment.context!!, 30)
        textView.setPadding(hPadding, padding, hPadding, padding)
        textView.text = "删除"
        textView.setOnClickListener {
            AppDialog.show(fragment.context!!) {
                message(text = "是否确认删除")
                positiveButton(text = "确认") {
                    // msgId and getRoomNum() are read when the user confirms, not when the popup
                    // is built, so they reflect whatever message the fragment holds at that
                    // moment.
                    SendMessageManager.sendDeleteMessagePackage(SocketDeleteMsgBean(fragment.msgId, fragment.getRoomNum()))
                    popup.dismiss()
                }
                negativeButton(text = "取消") {
                    popup.dismiss()
                }
            }
        }
        popup.setContentView(textView)
        return popup
    }
}
