/*
 * Renders chat socket messages as rows of item_chat_normal, choosing how to draw each one by its
 * msgType. Every path hands ChatTextView the sender's nickname, the sender's user type, a flag for
 * whether the sender is the logged-in user, and a level icon from getLevelRes. Type 3 messages may
 * have their noticeType rewritten on the bean before drawing. Each row registers a child click on
 * tv_content.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.bean.Gift
import com.common.message.bean.SocketChatBean
import com.common.message.bean.SysText
import com.bridalio.R
import com.bridalio.ui.widget.ChatTextView
import com.bridalio.ui.widget.NameClickSpan

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * ownerName is compared with sender nicknames for type 3 messages and passed to setSysText.
 * clickSpanClickListener is passed to setChatText together with the row's adapter position.
 */
class ChatAdapter(val ownerName: String = "",val clickSpanClickListener: NameClickSpan.OnClickListener) :
    AppBaseQuickAdapter<SocketChatBean, BaseViewHolder>(
        R.layout.item_chat_normal
    ) {

    /**
     * The logged-in user id is resolved on the first bind and then cached, so it does not follow a
     * later account switch while this adapter exists.
     */
    private val myUid: Long by lazy {
        AccountManager.getLoginAccount(
                AccountInfo::class.java
        ).getUserId()
    }

    override fun convert(helper: BaseViewHolder, bean: SocketChatBean) {
        val chatTextView = helper.getView<View>(R.id.tv_content) as ChatTextView
        // Reset on every bind because rows are recycled and could otherwise keep a setting from an
        // earlier bind.
        chatTextView.isFindUrl = false
        // A msgType other than 1, 2 or 3 matches no branch, so only the click registration below
        // runs for it.
        when(bean.msgType){
            //聊天信息
            0x1->{
                // The uid comparison is the "is me" flag. content is turned into a string because
                // its runtime type depends on msgType.
                chatTextView.setChatText(bean.sendUser.nickName, bean.sendUser.userType, bean.sendUser.uid == myUid, getLevelRes(bean.sendUser.growDto.id), bean.content.toString(),
                    helper.adapterPosition,clickSpanClickListener
                )
                helper.setBackgroundColor(R.id.layout_root,mContext.resources.getColor(R.color.f4f4f4))
            }
            //礼物消息
            0x2->{
                // The cast throws ClassCastException if a type 2 message carries content that is
                // not a Gift.
                val gift = bean.content as Gift
                chatTextView.setGiftText(bean.sendUser.nickName,bean.sendUser.userType,bean.sendUser.uid == myUid,getLevelRes(bean.sendUser.growDto.id),gift.giftName,gift.count)
                helper.setBackgroundColor(R.id.layout_root,mContext.resources.getColor(R.color.f4f4f4))
            }
            //交互信息
            0x3->{
                // The cast throws ClassCastException if the content is not a SysText. Changes to
                // noticeType below are written into the bean in the list, so they persist across
                // rebinds.
                val text = bean.content as SysText
                // Example: a sender with userType 2 whose nickname differs from ownerName gets
                // noticeType 4. The same case with userType 3 gets 5. A sender named ownerName, or
                // with any other userType, keeps the received noticeType.
                if(bean.sendUser.userType==2 && bean.sendUser.nickName!=ownerName ){
                    text.noticeType=4
                }else if(bean.sendUser.userType==3 && bean.sendUser.nickName!=ownerName ){
                    text.noticeType=5
                }
                chatTextView.setSysText(ownerName,bean.sendUser.nickName,text.content,getLevelRes(bean.sendUser.growDto.id),text.noticeType)
                helper.setBackgroundColor(R.id.layout_root,Color.parseColor("#ffededed"))
            }
        }
        // This runs for every msgType, so clicks on the text reach the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.tv_content)
    }

    /**
     * Maps growDto ids 1 to 10 to their level icons. Any other id falls back to the level 1 icon,
     * for example 7 gives lv7 while 0 or 11 gives lv1.
     */
    private fun getLevelRes(grow: Int): Int {
        return when (grow) {
            1 -> {
                R.mipmap.ic_ranking_lv1
            }
            2 -> {
                R.mipmap.ic_ranking_lv2
            }
            3 -> {
                R.mipmap.ic_ranking_lv3
            }
            4 -> {
                R.mipmap.ic_ranking_lv4
            }
            5 -> {
                R.mipmap.ic_ranking_lv5
            }
            6 -> {
                R.mipmap.ic_ranking_lv6
            }
            7 -> {
                R.mipmap.ic_ranking_lv7
            }
            8 -> {
                R.mipmap.ic_ranking_lv8
            }
            9 -> {
                R.mipmap.ic_ranking_lv9
            }
            10 -> {
                R.mipmap.ic_ranking_lv10
            }
            else -> R.mipmap.ic_ranking_lv1
        }
    }
}
