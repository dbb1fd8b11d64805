/*
 * A RelativeLayout that lets one registered child be dragged anywhere inside it with a
 * ViewDragHelper. Touches that land within the target's current bounds go straight to the helper
 * from dispatchTouchEvent and are consumed. Other touches follow normal dispatch, where
 * onInterceptTouchEvent and onTouchEvent also pass them to the helper. The target is set by
 * initialize; before that, no child can be captured.
 */
package com.ui.widget.drag

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.tools.log.AppLogcat

/**
 * Description:
 * 可拖动的布局，方便不借助[Service]布局的拖放功能
 * 在布局内部拖放
 */
@Deprecated("会被SmartRefreshLayout影响，导致targetView在刷新过程重置位置,暂未有解决方案.改用FloatWindow")
class DragLayout @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mDragTargetView: View? = null
    private var isTarget = false
    /**
     * Created on first use; sensitivity 1.0f keeps the helper's normal touch slop.
     */
    private val mDragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only the view given to initialize is captured, and the answer is also stored in
                // isTarget.
                isTarget = child == mDragTargetView
                return isTarget
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                AppLogcat.logger.e("child ${child.javaClass.simpleName} left $left dx $dx")
                // The proposed left is returned unchanged, so nothing limits horizontal movement.
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                AppLogcat.logger.e("child ${child.javaClass.simpleName} left $top dx $dy")
                return top
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                if (releasedChild != mDragTargetView || mDragTargetView == null) return
                AppLogcat.logger.e("${releasedChild.top} - ${releasedChild.left}")
                // Settling at the view's current position leaves it where it was released.
                mDragHelper.settleCapturedViewAt(mDragTargetView!!.left, mDragTargetView!!.top)

            }
        })
    }

    fun initialize(dragTargetView: View) {
        mDragTargetView = dragTargetView
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling(true) returns true while settling is still running; invalidate requests
        // another frame so computeScroll runs again.
        if (mDragHelper.continueSettling(true)) {
            mDragHelper.settleCapturedViewAt(mDragTargetView!!.left, mDragTargetView!!.top)
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return mDragHelper.shouldInterceptTouchEvent(event)
    }

    //处理父控件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mDragTargetView == null)
            return super.dispatchTouchEvent(ev)

        // This is a hit test in this layout's coordinates. For example, a target spanning left 100
        // to right 200 accepts x from 100 up to 199.9. Events inside are consumed here, so
        // children under the target never receive them.
        if ((ev.x >= mDragTargetView!!.left && ev.x < mDragTargetView!!.right
              && ev.y >= mDragTargetView!!.top && ev.y < mDragTargetView!!.bottom)) {
            mDragHelper.processTouchEvent(ev)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }


    //处理子控件
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every event keeps the rest of the gesture coming here after the down
        // event.
        mDragHelper.processTouchEvent(event)
        return true
    }

}
