package com.ui.doubleclick

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

abstract class OnSingleOrDoubleClickListener(val context: Context) : View.OnTouchListener {
    private var v: View? = null

    private val mGestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                this@OnSingleOrDoubleClickListener.onDoubleTap(v, e)
                return super.onDoubleTap(e)
            }

            // Fires only after the double-tap timeout passes with no second tap, so single taps
            // arrive late.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                this@OnSingleOrDoubleClickListener.onSingle(v, e)
                return super.onSingleTapConfirmed(e)
            }
        })
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Gesture callbacks get only the MotionEvent, so the view is kept here for onDoubleTap and
        // onSingle.
        this.v = v
        // Short-circuit: onTouchEvent runs only when the detector does not consume the event.
        return mGestureDetector.onTouchEvent(event!!) || onTouchEvent(v, event)
    }

    abstract fun onDoubleTap(v: View?, event: MotionEvent?)
    abstract fun onSingle(v: View?, event: MotionEvent?)
    abstract fun onTouchEvent(v: View?, event: MotionEvent?): Boolean

}
