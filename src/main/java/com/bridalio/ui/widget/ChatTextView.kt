/*
 * Builds styled chat-room lines as SpannableStrings and sets them as this view's text. Three entry
 * points pick a layout from an integer kind: setChatText and setGiftText go by sender role, and
 * setSysText goes by notice type. Each layout method first writes a plain string in which
 * placeholder words mark where icons go. It then lays spans over character ranges computed from
 * the lengths of the fixed pieces and of the caller's strings. Those offsets depend on the exact
 * spaces and colons in each template, so changing a template or a field value means recomputing
 * every index in that method.
 */
package com.bridalio.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet

import com.blankj.utilcode.util.ConvertUtils
import com.bridalio.R
import com.ui.widget.emoji.EmojiTextView

/**
 * JvmOverloads generates both the (Context) and the (Context, AttributeSet) constructors, so the
 * view can be built in code or inflated from XML.
 */
class ChatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EmojiTextView(context, attrs) {

    /**
     * Placeholder word, 16 characters long, that the level icon span sits on; its length shifts
     * every offset that follows it.
     */
    private val levelImageSpanStr = "level_image_span"
    private val colorSpanName = R.color.ff8f8f8f
    private val colorSpanMineName = R.color.ff4739


    /**
     * Placeholder for the welcome icon, 18 characters long; welcomeContent starts with a space, so
     * in the join template the name is followed by three spaces.
     */
    private val welcomeImageSpanStr = "welcome_image_span"
    private val welcomeImageRes = R.mipmap.ic_welcome_chat
    private val welcomeContent = " 进入直播间"

    /**
     * Placeholder for the system icon, 14 characters long; sysContent, 4 characters long, is the
     * label that follows it in both system layouts.
     */
    private val sysImageSpanStr = "sys_image_span"
    private val colorSys = android.R.color.black
    private val sysImageRes = R.mipmap.ic_chat_sys
    private val sysContent = "系统消息"

    /**
     * Placeholder for the gift icon, 15 characters long; giftContent ends with a space that the
     * gift-name offset counts inside giftContent.length.
     */
    private val giftImageSpanStr = "gift_image_span"
    private val giftImageRes = R.mipmap.ic_gift
    private val giftContent = "赠送给主播 "
    private val giftColorRes = R.color.ff4739

    /**
     * Both role labels are two characters long, so a range computed from one label's length also
     * fits the other.
     */
    private val ownerSpanBgColor = R.color.ffc71c
    private val ownerTypeSpanStr = "主播"

    private val adminSpanBgColor = R.color.ffc71c
    private val adminTypeSpanStr = "超管"

    private val blockColorRes = R.color.ff4d4d

    /**
     * Type code given to every NameClickSpan here and so passed to onSpanClick together with the
     * row position.
     */
    private val nameClickSpanType = 1

    /**
     * Role 1 is a plain user with a level icon, 2 gets the host label and 3 the admin label; any
     * other value leaves the current text unchanged. isMine and levelResId are used only by the
     * plain-user layout.
     */
    fun setChatText(chaterName: String, chaterType : Int, isMine: Boolean, levelResId: Int, content: String, position: Int, clickListener: NameClickSpan.OnClickListener) {
        when(chaterType) {
            1 -> {
                setSimpleChatText(chaterName, isMine, levelResId, content, position, clickListener)
            }
            2 -> {
                setAnchorChatText(chaterName, content, position, clickListener)
            }
            3 -> {
                setAdminChatText(chaterName, content, position, clickListener)
            }
        }
    }

    /**
     * Types 1 to 5 each pick one notice layout, and the empty else means unknown types change
     * nothing. ownerName feeds only the two welcome notices, name and levelResId feed only the
     * join notice, and content feeds every type except join.
     */
    fun setSysText(ownerName: String, name : String, content: String, levelResId: Int, type : Int) {
        when(type) {
            1 -> {
                setSysNotice(content)
            }
            2 -> {
                setJoinRoom(name, levelResId)
            }
            3 -> {
                setBlockNotice(content)
            }
            4 -> {
                setOwnerWelcome(ownerName, content)
            }
            5 -> {
                setAdminWelcome(ownerName, content)
            }
            else -> {
            }
        }
    }

    /**
     * Same role codes as setChatText, and an unknown role again leaves the text untouched; the
     * gift name and count are appended at the end of every layout.
     */
    fun setGiftText(chaterName: String, chaterType : Int, isMine: Boolean, levelResId: Int, giftName: String, giftCount: Int) {
        when(chaterType) {
            1 -> {
                setSimpleGiftText(chaterName, isMine, levelResId, giftName, giftCount)
            }
            2 -> {
                setAnchorGiftText(chaterName, giftName, giftCount)
            }
            3 -> {
                setAdminGiftText(chaterName, giftName, giftCount)
            }
        }
    }

    fun setSimpleChatText(chaterName: String, isMine: Boolean, levelResId: Int, content: String, position: Int, clickListener: NameClickSpan.OnClickListener) {
        // With name "Ann" and content "hi" this gives "level_image_span Ann: hi"; the click span
        // runs from 16, the space, to 20, covering " Ann" but not the colon.
        val chat = "$levelImageSpanStr $chaterName: $content"
        val chatSpan = SpannableString(chat)
        // The name colour depends on isMine, and the span reports nameClickSpanType and position
        // back through clickListener.
        chatSpan.setSpan(NameClickSpan(resources.getColor(if (isMine) colorSpanMineName else colorSpanName), nameClickSpanType, position, clickListener), 0+levelImageSpanStr.length, 0+levelImageSpanStr.length+1+chaterName.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // A ClickableSpan only gets taps when the view uses LinkMovementMethod, and the
        // transparent highlight keeps the tapped name from being tinted.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        //用户等级 level
        val drawable = resources.getDrawable(levelResId)
        // A Drawable from getDrawable has no bounds until they are set, and the image span needs
        // them to size the icon; the level badge is 24 by 13 dp.
        drawable.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        // The image span covers exactly the placeholder word, indices 0 to 16.
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+levelImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        setText(chatSpan)
    }

    fun setAdminChatText(chaterName: String, content: String, position: Int, clickListener: NameClickSpan.OnClickListener) {
        // Same shape as the plain layout, but the two-character admin label replaces the level
        // placeholder and no icon is drawn.
        val chat = "$adminTypeSpanStr $chaterName: $content"

        val chatSpan = SpannableString(chat)
        // This click range ends one character later than in the plain layout, so the colon after
        // the name is coloured and clickable too.
        chatSpan.setSpan(NameClickSpan(resources.getColor(colorSpanName), nameClickSpanType, position, clickListener), 0+adminTypeSpanStr.length, (0+adminTypeSpanStr.length+1+chaterName.length+1), SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        //管理员
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(adminSpanBgColor)), 0, 0+adminTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // Together with the rounded background just above, the label range 0 to 2 gets a fixed
        // 12sp size and bold.
        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0, ownerTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0, adminTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        //find url
        isFindUrl = true
        setText(chatSpan)
    }

    fun setAnchorChatText(chaterName: String, content: String, position: Int, clickListener: NameClickSpan.OnClickListener) {
        val chat = "$ownerTypeSpanStr $chaterName: $content"

        val chatSpan = SpannableString(chat)
        // The host layout mirrors the admin one; its click range also takes in the colon after the
        // name.
        chatSpan.setSpan(NameClickSpan(resources.getColor(colorSpanName), nameClickSpanType, position, clickListener), 0+ownerTypeSpanStr.length, (0+ownerTypeSpanStr.length+1+chaterName.length+1), SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        //主播
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), 0, 0+ownerTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // Size and bold cover the same two-character label range as the rounded background set
        // above.
        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0, ownerTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0, ownerTypeSpanStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        //find url
        isFindUrl = true
        setText(chatSpan)
    }

    /**
     * 进入房间
     */
    fun setJoinRoom(chaterName : String, levelResId: Int) {
        // For "Ann" the welcome icon sits on 0 to 18, the level icon on 19 to 35, and the name on
        // 36 to 39.
        val chat = "$welcomeImageSpanStr $levelImageSpanStr $chaterName  $welcomeContent"
        val chatSpan = SpannableString(chat)
        val nameColor = resources.getColor(colorSpanName)
        // The colour runs from 35, the space before the name, to one past the space after it, so
        // 35 to 40 for "Ann". No click span is set, so names in join lines are not tappable.
        chatSpan.setSpan(ForegroundColorSpan(nameColor), 0+welcomeImageSpanStr.length+1+levelImageSpanStr.length, (0+welcomeImageSpanStr.length+1+levelImageSpanStr.length+1+chaterName.length+1), SPAN_INCLUSIVE_INCLUSIVE)

        //welcome图标
        val drawable = resources.getDrawable(welcomeImageRes)
        // The welcome icon is square, 13 by 13 dp.
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+ welcomeImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        //level
        val drawable2 = resources.getDrawable(levelResId)
        drawable2.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        // The level icon skips the space after the welcome placeholder and covers 19 to 35.
        chatSpan.setSpan(CenterImageSpan(drawable2), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+levelImageSpanStr.length), SPAN_INCLUSIVE_EXCLUSIVE)
        setText(chatSpan)
    }

    /**
     * 主播欢迎
     */
    fun setOwnerWelcome(ownerName: String, notice: String) {
        // With owner "Bo" this gives "welcome_image_span 主播 Bo notice"; the label sits on 19 to
        // 21.
        val chat = "$welcomeImageSpanStr $ownerTypeSpanStr $ownerName $notice"

        val chatSpan = SpannableString(chat)
        //welcome图标
        val drawable = resources.getDrawable(welcomeImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+ welcomeImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)

        //主播
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+ownerTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+ownerTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        // Bold runs from the label through the owner name, 19 to 24 for "Bo"; the notice text
        // keeps the default style.
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+ownerTypeSpanStr.length+1+ownerName.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(chatSpan)
    }

    /**
     * 管理员欢迎
     */
    fun setAdminWelcome(adminName: String, notice: String) {
        // Same layout as the host welcome, with the admin label in place of the host label.
        val chat = "$welcomeImageSpanStr $adminTypeSpanStr $adminName $notice"
        val chatSpan = SpannableString(chat)
        //welcome图标
        val drawable = resources.getDrawable(welcomeImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+welcomeImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)

        //管理员
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+adminTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+ownerTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        // Unlike the host welcome, bold here covers only the label and not the admin name.
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0+welcomeImageSpanStr.length+1, (0+welcomeImageSpanStr.length+1+adminTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(chatSpan)

    }

    /**
     * 禁言
     */
    fun setBlockNotice(content: String) {
        // For content "x" this gives "sys_image_span 系统消息: x"; the label sits on 15 to 19.
        val chat = "$sysImageSpanStr $sysContent: $content"
        val chatSpan = SpannableString(chat)

        //system图标
        val drawable = resources.getDrawable(sysImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+sysImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)

        chatSpan.setSpan(ForegroundColorSpan(resources.getColor(colorSys)), 0+sysImageSpanStr.length+1, (0+sysImageSpanStr.length+1+sysContent.length), SPAN_INCLUSIVE_INCLUSIVE)
        // The block colour starts at 20, the space after the colon, and ends at 22, the string's
        // end, because the +1 covers that leading space.
        chatSpan.setSpan(ForegroundColorSpan(resources.getColor(blockColorRes)), 0+sysImageSpanStr.length+1+sysContent.length+1, (0+sysImageSpanStr.length+1+sysContent.length+1+content.length+1), SPAN_INCLUSIVE_INCLUSIVE)
        setText(chatSpan)
    }

    /**
     * 系统消息
     */
    fun setSysNotice(content: String) {
        // The label and the content are split by two spaces and no colon; only the label is made
        // bold.
        val chat = "$sysImageSpanStr $sysContent  $content"
        val chatSpan = SpannableString(chat)
        //system图标
        val drawable = resources.getDrawable(sysImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+sysImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0+sysImageSpanStr.length+1, (0+sysImageSpanStr.length+1+sysContent.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(chatSpan)
    }

    fun setSimpleGiftText(chaterName: String, isMine: Boolean, levelResId: Int, giftName: String, giftCount: Int) {
        // For "Ann", "Rose" and 3 this gives "gift_image_span level_image_span Ann 赠送给主播  Rose
        // x3"; the level icon covers 16 to 32.
        val chat = "$giftImageSpanStr $levelImageSpanStr $chaterName $giftContent $giftName x$giftCount"

        val chatSpan = SpannableString(chat)
        val drawable = resources.getDrawable(giftImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+ giftImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        //level
        val drawable2 = resources.getDrawable(levelResId)
        drawable2.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable2), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+levelImageSpanStr.length), SPAN_INCLUSIVE_EXCLUSIVE)

        val typeColor = resources.getColor(if (isMine) colorSpanMineName else colorSpanName)
        // The name colour follows isMine and covers 33 to 36, only the name itself.
        chatSpan.setSpan(ForegroundColorSpan(typeColor), 0+giftImageSpanStr.length+1+levelImageSpanStr.length+1, (0+giftImageSpanStr.length+1+levelImageSpanStr.length+1+chaterName.length), SPAN_INCLUSIVE_INCLUSIVE)
        val giftColor = resources.getColor(giftColorRes)
        // The gift colour runs from 44, the first letter of the gift name, to the string's end, so
        // " x3" is coloured too; taking the end from the built string avoids counting the digits
        // of giftCount.
        chatSpan.setSpan(ForegroundColorSpan(giftColor), 0+giftImageSpanStr.length+1+levelImageSpanStr.length+1+chaterName.length+1+giftContent.length+1, (chatSpan.toString().length), SPAN_INCLUSIVE_INCLUSIVE)
        setText(chatSpan)
    }

    fun setAnchorGiftText(chaterName: String, giftName: String, giftCount: Int) {
        // There is no level icon and no isMine here; the host label takes the icon's place after
        // the gift icon, on 16 to 18.
        val chat = "$giftImageSpanStr $ownerTypeSpanStr $chaterName $giftContent $giftName x$giftCount"

        val chatSpan = SpannableString(chat)
        val drawable = resources.getDrawable(giftImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+ giftImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        //主播
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+ownerTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        // Bold covers the label, the space and the sender name.
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+ownerTypeSpanStr.length+1+chaterName.length), SPAN_EXCLUSIVE_EXCLUSIVE)

        val typeColor = resources.getColor(colorSpanName)
        // The sender name always gets colorSpanName, whoever is viewing.
        chatSpan.setSpan(ForegroundColorSpan(typeColor), 0+giftImageSpanStr.length+1+ownerTypeSpanStr.length+1, (0+giftImageSpanStr.length+1+ownerTypeSpanStr.length+1+chaterName.length), SPAN_INCLUSIVE_INCLUSIVE)

        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+ownerTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)

        val giftColor = resources.getColor(giftColorRes)
        // The start is computed as in the plain layout, but with the label's length in place of
        // the level placeholder's.
        chatSpan.setSpan(ForegroundColorSpan(giftColor), 0+giftImageSpanStr.length+1+ownerTypeSpanStr.length+1+chaterName.length+1+giftContent.length+1, (chatSpan.toString().length), SPAN_INCLUSIVE_INCLUSIVE)

        setText(chatSpan)
    }

    fun setAdminGiftText(chaterName: String, giftName: String, giftCount: Int) {
        // Identical to the host gift layout except for the admin label and its background colour
        // resource.
        val chat = "$giftImageSpanStr $adminTypeSpanStr $chaterName $giftContent $giftName x$giftCount"

        val chatSpan = SpannableString(chat)
        val drawable = resources.getDrawable(giftImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        chatSpan.setSpan(CenterImageSpan(drawable), 0, 0+ giftImageSpanStr.length, SPAN_INCLUSIVE_EXCLUSIVE)
        //管理员
        chatSpan.setSpan(BackgroundRadiusSpan(resources.getColor(adminSpanBgColor)), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+adminTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        chatSpan.setSpan(StyleSpan(Typeface.BOLD), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+adminTypeSpanStr.length+1+chaterName.length), SPAN_EXCLUSIVE_EXCLUSIVE)

        val typeColor = resources.getColor(colorSpanName)
        chatSpan.setSpan(ForegroundColorSpan(typeColor), 0+giftImageSpanStr.length+1+adminTypeSpanStr.length+1, (0+giftImageSpanStr.length+1+adminTypeSpanStr.length+1+chaterName.length), SPAN_INCLUSIVE_INCLUSIVE)

        chatSpan.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0+giftImageSpanStr.length+1, (0+giftImageSpanStr.length+1+adminTypeSpanStr.length), SPAN_EXCLUSIVE_EXCLUSIVE)

        val giftColor = resources.getColor(giftColorRes)
        // As above, the colour runs from the gift name to the end of the string, so it includes
        // the count.
        chatSpan.setSpan(ForegroundColorSpan(giftColor), 0+giftImageSpanStr.length+1+adminTypeSpanStr.length+1+chaterName.length+1+giftContent.length+1, (chatSpan.toString().length), SPAN_INCLUSIVE_INCLUSIVE)

        setText(chatSpan)

    }
}
