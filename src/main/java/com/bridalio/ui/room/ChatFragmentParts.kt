package com.bridalio.ui.room

import android.os.Handler
import android.os.Looper
import com.bridalio.ui.room.adapter.GiftAdapter
import com.common.message.bean.SocketChatBean

/*
 * The chat page's parts under the names ChatFragment and its popups call them by: each is one of
 * the classes beside it.
 */

internal fun createGiftAdapter() = GiftAdapter()

internal fun createBlockTimeSelectBottomDialog(fragment: ChatFragment) = BlockTimeSheetFactory(fragment).invoke()

internal fun createDeletePopwindow(fragment: ChatFragment) = DeletePopupFactory(fragment).invoke() as RoomPopup

internal fun createGiftEffectPopwindow(fragment: ChatFragment) = ChatFragmentGiftEffectPopwindow(fragment).invoke() as RoomPopup

internal fun giftEffectCountdownTask(fragment: ChatFragment) = GiftEffectCountdownTask(fragment)

internal fun chaterInfoDialogCallback(fragment: ChatFragment, chatBean: SocketChatBean?, status: Int, time: Int, type: Int) =
    ChatFragmentChaterInfoDialog(fragment, chatBean, status, time, type)

/** The page's main-thread handler (its own messages are added after a short delay). */
internal fun createHandler() = Handler(Looper.getMainLooper())

typealias GiftEffectPopupFactory = ChatFragmentGiftEffectPopwindow

typealias ChatFragmentGiftEffectAllListener = GiftEffectToggleClickListener

typealias ChatFragmentGiftEffectNormalListener = GiftEffectNormalClickListener

typealias ChatFragmentGiftEffectJoinRoomListener = GiftEffectJoinRoomClickListener

internal val ChatFragment.anchorId: Long
    get() = getAnchorId()

internal val ChatFragment.roomNum: String
    get() = getRoomNum()
