/*
 * Tracks one touch gesture in fields kept on the FloatingServer. ACTION_DOWN records the start
 * time and position. ACTION_MOVE shifts the icon window by the change since the previous event,
 * but only while the server's isMoved() holds. ACTION_UP toggles the panel only when isMoved()
 * does not hold.
 */
package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.melrevan.up7723.tools.floatserver.server.FloatingServer

/**
 * The icon window's touch: a drag moves the icon, a tap toggles the panel.
 */
class FloatingTouchListener(val server: FloatingServer) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Raw screen coordinates are used because the window being moved would shift view-local
        // ones.
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        server.apply {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchTime = System.currentTimeMillis()
                    touchDownX = x
                    touchDownY = y
                    touchCurrentX = x
                    touchCurrentY = y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Each delta is measured from the previous event, not from the down point, so
                    // a move adds only its new part. A down at (10,10) followed by a move to
                    // (110,60) shifts the window by (100,50).
                    val dx = x - touchCurrentX
                    val dy = y - touchCurrentY
                    touchCurrentX = x
                    touchCurrentY = y
                    if (isMoved()) {
                        isDragging = true
                        wmParams.x += dx
                        wmParams.y += dy
                        mWindowManager.updateViewLayout(mWindowView, wmParams)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (!isMoved()) {
                        togglePanel()
                    }
                    isDragging = false
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true
    }
}
