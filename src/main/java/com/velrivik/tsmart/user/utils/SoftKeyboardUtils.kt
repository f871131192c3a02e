/*
 * Adds a global layout listener to the first child of the activity's content view. While more than
 * a quarter of the root height is covered, the child is sized to the visible height; otherwise it
 * goes back to MATCH_PARENT.
 */
package com.velrivik.tsmart.user.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 软键盘弹出时，把内容区高度调整为可见区域的高度，避免输入框被遮挡
 */
object SoftKeyboardUtils {

    @JvmStatic
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child: View = content.getChildAt(0) ?: return
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usableHeight = r.bottom - r.top
            if (usableHeight != usableHeightPrevious && usableHeight > 0) {
                val fullHeight = child.rootView.height
                val keyboard = fullHeight - usableHeight
                val params = child.layoutParams
                // Example: with a root of 2000 px and 1200 visible, 800 are covered, which is more
                // than 500, so the height becomes 1200; 100 covered px keeps MATCH_PARENT.
                params.height = if (keyboard > fullHeight / 4) fullHeight - keyboard else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
                usableHeightPrevious = usableHeight
            }
        }
    }
}
