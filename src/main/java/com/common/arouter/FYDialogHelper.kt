/*
 * Shows app-wide popups: a login dialog whose actions route through ARouter, and two short toasts
 * with custom views, one for experience and integral gains and one for a new level. Each method
 * does nothing when the context is null and inflates its own layout, so the calls need no setup or
 * order.
 */
package com.common.arouter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.common.R
import com.common.webview.WebUrlConfig
import com.ui.widget.AppDialog

object FYDialogHelper {

    fun showLoginDialog(context: Context?, lifecycleOwner: LifecycleOwner, isLand: Boolean = false) {
        context?.let {
            // The landscape layout is used only when isLand is true, and lifecycleOwner is handed
            // on to AppDialog.showCustomView; the trailing block wires up the views through
            // findViewById and dismiss from its receiver.
            AppDialog.showCustomView(
                it, if (isLand) {
                    R.layout.bus_layout_login_dialog_land
                } else {
                    R.layout.bus_layout_login_dialog
                }, lifecycleOwner
            ) {
                findViewById<Button>(R.id.btn_login).setOnClickListener {
                    //跳转至登录界面
                    ARouter.getInstance()
                        .build("/app/login")
                        .navigation()
                    dismiss()
                }
                findViewById<Button>(R.id.btn_reg).setOnClickListener {
                    //注册
                    ARouter.getInstance().build("/app/login/register_check").navigation()
                    dismiss()
                }
                // Unlike the login and register buttons, the agreement link does not call dismiss,
                // so the dialog is not closed by opening the web page.
                findViewById<TextView>(R.id.tv_agree).setOnClickListener {
                    // 跳转至用户协议
                    ARouter.getInstance().build("/common/webview")
                        .withString("title", "用户协议")
                        .withBoolean("isInterceptUrlTitle", false)
                        .withString("url", WebUrlConfig.getUserProtocolUrl())
                        .withBoolean("isHtml", false)
                        .navigation()
                }
            }
        }
    }

    fun showIntegralChange(context: Context?, content: String, experience: Int, integral: Int) {
        context?.let {
            // Inflated with no parent, since a toast's custom view has no container to attach to.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_integral_change, null, false)
            val tv = view.findViewById<TextView>(R.id.tv_day)
            val tv2 = view.findViewById<TextView>(R.id.tv_add)
            tv.text = content

            // For example, experience 10 and integral 5 join both formatted strings with a comma,
            // experience 0 and integral 5 give only the integral string, and both 0 leave the line
            // empty.
            val add = when {
                experience != 0 -> {
                    val exp = String.format(context.getString(R.string.experience_integral_add), experience.toString())
                    if (integral != 0) {
                        //追加积分
                        val integralText =
                            String.format(context.getString(R.string.experience_integral_add2), integral.toString())
                        "$exp,$integralText"
                    } else {
                        //只加经验
                        exp
                    }
                }
                integral != 0 -> {
                    //只加积分
                    String.format(context.getString(R.string.experience_integral_add2), integral.toString())
                }
                else -> {
                    ""
                }
            }
            tv2.text = add
            // Uses the default toast position, unlike showLevelUp, which centres its toast.
            val mToast = Toast(context)
            mToast.duration = Toast.LENGTH_SHORT
            mToast.view = view
            mToast.show()
        }

    }

    /**
     * Shows only the level number, in a centred short toast; a null context shows nothing.
     */
    fun showLevelUp(context: Context?, level: Int) {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_level_up, null, false)
            val tv = view.findViewById<TextView>(R.id.tv)
            //显示当前等级
            tv.text = level.toString()
            val mToast = Toast(context)
            mToast.duration = Toast.LENGTH_SHORT
            mToast.setGravity(Gravity.CENTER, 0, 0)
            mToast.view = view
            mToast.show()
        }

    }
}
