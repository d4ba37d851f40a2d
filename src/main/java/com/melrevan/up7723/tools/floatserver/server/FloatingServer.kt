/*
 * Runs a background service that owns two overlay views, a small floating window and a larger
 * panel, both inflated and given window-manager parameters in onCreate. onCreate must therefore
 * run before any other member touches the lateinit fields. Window type is chosen by API level and,
 * on older releases, by the detected system build. Touches on the floating window go to a listener
 * built with this service, and isMoved compares stored down and current coordinates. togglePanel
 * and configuration changes resize and recenter the panel along the top edge, using a narrow
 * portrait layout that shows the tip and a wide landscape layout that shows the container.
 */
package com.melrevan.up7723.tools.floatserver.server

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.melrevan.up7723.tools.selmedor.R
import touch.FloatingTouchListener
import utils.RomUtils
import java.util.Locale

/**
 * Service hosting the floating window and its panel.
 */
class FloatingServer: Service() {
    /**
     * Created once in onCreate and returned unchanged by onBind for every binding.
     */
    lateinit var binder: FloatingBinder
    lateinit var mContainerLayout: FrameLayout
    lateinit var mPanelContainer: FrameLayout
    lateinit var mPanelView: View
    lateinit var mWindowManager: WindowManager
    lateinit var mWindowView: View
    /**
     * The window and the panel have separate parameter objects, so moving one never shifts the
     * other, while configureLayoutParams gives both the same type, flags and gravity.
     */
    lateinit var wmParams: WindowManager.LayoutParams
    lateinit var wmPanelParams: WindowManager.LayoutParams
    @JvmField var mChildParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * Resolved on first access rather than at construction, because a service has no base context
     * to look up system services until it is attached.
     */
    val imm by lazy {
        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    }
    var touchTime = 0L
    var touchDownX = 0
    var touchDownY = 0

    var touchCurrentX = 0
    var touchCurrentY = 0
    /**
     * The comparison is strict on each axis: a move exactly equal to the slop does not count, and
     * either axis alone exceeding it is enough.
     */
    fun isMoved(): Boolean {
        return Math.abs(touchDownX - touchCurrentX) > ViewConfiguration.getTouchSlop() || Math.abs(
            touchDownY - touchCurrentY
        ) > ViewConfiguration.getTouchSlop()
    }

    /**
     * Mutates the given params in place and returns nothing; it is called once per parameter
     * object before views are added with them.
     */
    fun configureLayoutParams(params: WindowManager.LayoutParams) {

        params.run {
            when {
                // From API 25 onward the choice depends only on the API level, so no system
                // properties are read.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 -> {
                    type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_PHONE
                    }
                }

                else -> {
                    // Detect the ROM once and cache the result
                    var romName = RomUtils.romName
                    // A null cache means no earlier call has probed the properties. The first
                    // non-empty property decides, in the order listed, and a build matching none
                    // falls back to the upper-cased manufacturer string.
                    if (romName == null) {
                        romName = when {
                            !TextUtils.isEmpty(RomUtils.getProp("ro.miui.ui.version.name")) -> "MIUI"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.build.version.emui")) -> "EMUI"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.build.version.opporom")) -> "OPPO"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.vivo.os.version")) -> "VIVO"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.smartisan.version")) -> "SMARTISAN"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.gn.gnromvernumber"))
                                    || !TextUtils.isEmpty(RomUtils.getProp("ro.gn.amigo.systemui.support")) -> "AmigoOS"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.letv.release.version"))
                                    || !TextUtils.isEmpty(RomUtils.getProp("ro.product.letv_name"))
                                    || !TextUtils.isEmpty(RomUtils.getProp("ro.product.letv_model")) -> "EUI"
                            !TextUtils.isEmpty(RomUtils.getProp("ro.yulong.version.release"))
                                    || !TextUtils.isEmpty(RomUtils.getProp("ro.yulong.version.tag")) -> "YULONG"
                            Build.DISPLAY.uppercase(Locale.getDefault()).contains("FLYME") -> "FLYME"
                            else -> Build.MANUFACTURER.uppercase(Locale.getDefault())
                        }
                        // Stored in the shared RomUtils field so later calls, including the one
                        // for the second parameter object, skip the property lookups.
                        RomUtils.romName = romName
                    }
                    // Only the first name gets an API-dependent choice; every other detected name,
                    // including a manufacturer fallback, gets TYPE_TOAST.
                    when (romName) {
                        "MIUI" -> {
                            when {
                                // Within this branch the API level is below 25, so levels 23 and
                                // 24 end in the else arm.
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                                    params.type = WindowManager.LayoutParams.TYPE_PHONE
                                }

                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                    params.type =
                                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                }

                                else -> {
                                    params.type =
                                        WindowManager.LayoutParams.TYPE_PHONE
                                }
                            }
                        }

                        else -> {
                            params.type = WindowManager.LayoutParams.TYPE_TOAST
                        }
                    }
                }
            }
            // These settings apply whatever type was picked. flags is assigned rather than or-ed,
            // so any earlier flags on params are replaced and the window never takes key focus.
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // Top-left gravity makes x and y pixel offsets from the screen's top-left corner,
            // which the panel centering relies on.
            gravity = Gravity.START or Gravity.TOP
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

    }

    var isDragging = false
    @JvmField var isShowing = false
    /**
     * Hands bound clients the service instance itself through server.
     */
    inner class FloatingBinder: Binder() {
        @JvmField val server = this@FloatingServer
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a panel that is not GONE is laid out again; a hidden panel is left alone until
        // togglePanel, which applies the sizing itself.
        if (mPanelView.visibility != View.GONE) {
            if (!isLandscape()) {

                // layoutParams is null until the view has been attached; then the resize is
                // skipped, but the window update below still runs.
                mPanelView.layoutParams?.let {
                    it.width = dpToPx(300f)
                    it.height = dpToPx(100f)
                    mPanelView.layoutParams = it
                }

                val defaultDisplay = mWindowManager.defaultDisplay
                val screenWidth = defaultDisplay.width
                // Centers the panel horizontally: on a 1080 px wide screen at density 3, 300dp is
                // 900 px, so x = (1080 - 900) / 2 = 90.
                wmPanelParams.x = (screenWidth - dpToPx(300f)) / 2
                wmPanelParams.y = 0
                // updateViewLayout needs mPanelView to be attached to this window manager.
                mWindowManager.updateViewLayout(mPanelView, wmPanelParams)

                // Portrait shows only the tip view and landscape only the container, so exactly
                // one of the two is visible after each layout pass.
                mPanelView.findViewById<View>(R.id.tip).visibility = View.VISIBLE
                mPanelView.findViewById<View>(R.id.container).visibility = View.GONE

            } else {
                mPanelView.layoutParams?.let {
                    it.width = dpToPx(500f)
                    it.height = dpToPx(200f)
                    mPanelView.layoutParams = it
                }

                val defaultDisplay = mWindowManager.defaultDisplay
                val screenWidth = defaultDisplay.width
                wmPanelParams.x = (screenWidth - dpToPx(500f)) / 2
                wmPanelParams.y = 0
                mWindowManager.updateViewLayout(mPanelView, wmPanelParams)

                mPanelView.findViewById<View>(R.id.tip).visibility = View.GONE
                mPanelView.findViewById<View>(R.id.container).visibility = View.VISIBLE
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // The application context is used, so the window manager is not tied to a short-lived
        // context.
        mWindowManager = applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
        wmParams = WindowManager.LayoutParams()
        wmPanelParams = WindowManager.LayoutParams()
        configureLayoutParams(wmParams)
        configureLayoutParams(wmPanelParams)
        // Inflated without a parent, so the root's layout_ attributes are dropped and sizing comes
        // from the window parameters.
        mWindowView =
            LayoutInflater.from(application).inflate(R.layout.float_window_layout, null, false)
        mContainerLayout = mWindowView.findViewById(R.id.llContainer) as FrameLayout
        mPanelView =
            LayoutInflater.from(application).inflate(R.layout.float_panel_layout, null, false)
        mPanelContainer = mPanelView.findViewById(R.id.panel) as FrameLayout
        binder = FloatingBinder()
        // The listener receives this service instance.
        mWindowView.setOnTouchListener(FloatingTouchListener(this))
    }

    /**
     * Truncates toward zero rather than rounding: 300dp at density 2.625 gives 787.5, which is
     * returned as 787.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            application.resources.displayMetrics
        ).toInt()
    }

    /**
     * Anything other than portrait counts as landscape, including an undefined orientation, and a
     * failed lookup also yields true.
     */
    fun isLandscape(): Boolean {
        return try {
            application.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Flips visibility first and then reapplies size and position whichever way it flipped, so
     * hiding the panel also resets its geometry for the next show.
     */
    fun togglePanel() {
        if (!isLandscape()) {
            mPanelView.visibility = if (mPanelView.visibility == View.GONE) View.VISIBLE else View.GONE

            mPanelView.layoutParams?.let {
                it.width = dpToPx(300f)
                it.height = dpToPx(100f)
                mPanelView.layoutParams = it
            }

            val defaultDisplay = mWindowManager.defaultDisplay
            val screenWidth = defaultDisplay.width
            wmPanelParams.x = (screenWidth - dpToPx(300f)) / 2
            wmPanelParams.y = 0
            mWindowManager.updateViewLayout(mPanelView, wmPanelParams)

            mPanelView.findViewById<View>(R.id.tip).visibility = View.VISIBLE
            mPanelView.findViewById<View>(R.id.container).visibility = View.GONE

        } else {
            mPanelView.visibility = if (mPanelView.visibility == View.GONE) View.VISIBLE else View.GONE

            mPanelView.layoutParams?.let {
                it.width = dpToPx(500f)
                it.height = dpToPx(200f)
                mPanelView.layoutParams = it
            }

            val defaultDisplay = mWindowManager.defaultDisplay
            val screenWidth = defaultDisplay.width
            // For example, a 2340 px wide landscape screen at density 3 gives 500dp = 1500 px, so
            // x = (2340 - 1500) / 2 = 420.
            wmPanelParams.x = (screenWidth - dpToPx(500f)) / 2
            wmPanelParams.y = 0
            mWindowManager.updateViewLayout(mPanelView, wmPanelParams)

            mPanelView.findViewById<View>(R.id.tip).visibility = View.GONE
            mPanelView.findViewById<View>(R.id.container).visibility = View.VISIBLE
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // removeView throws if the view is not attached, so the catch keeps onDestroy from
            // failing when the window was never shown.
            mWindowManager.removeView(mWindowView)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
