/*
 * Runs a launcher screen that, once overlay permission is granted, shows a floating panel with a
 * three-column grid of items loaded page by page from a remote service, plus a search box that
 * swaps the grid for up to 100 matching results. onCreate fills ApiConfig values, inflates the
 * floating anchor and panel, wires the grid, search field and buttons, installs an OkHttp client
 * with its own TLS setup into HttpClientSetup, then requests the first page. loadNextPage and
 * search share the loading flag, so neither starts while a request is pending. pianoScores keeps
 * every browsed item, so clearing the search restores the full list without a new request.
 */
package com.melrevan.up7723.tools.selmedor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.callback.ApiConfig
import api.callback.ApiRequest
import api.callback.ResultCallback
import app.selmedor.SelmeDorAdapter
import app.selmedor.SelmeDorItemListener
import app.selmedor.ScoreClickListener
import app.selmedor.SearchEditorActionListener
import app.selmedor.SettingClickListener
import app.ui.floating.FloatCallback
import app.ui.floating.FloatAction
import app.ui.floating.FloatWindowController
import device.DeviceInfo
import com.google.gson.reflect.TypeToken
import com.up7723.http.utils.ServiceInterface
import com.melrevan.up7723.tools.selmedor.bean.SelmeDorListBean
import task.DelayedAction
import permission.OverlayPermission
import http.HttpClientSetup
import java.net.Proxy
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import tls.TlsHelper
import okhttp3.OkHttpClient
import app.cache.LockGuard

class MainActivity : Activity() {
    companion object {
        const val DEFAULT_INT = 0
    }

    val imm: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Holds the controller created by showFloatingPanel so its callback can ask for overlay
     * permission; stays null until that method runs.
     */
    var overlayHelper: FloatAction? = null
    var recyclerView: RecyclerView? = null
    var scoreView: TextView? = null
    var backView: TextView? = null
    var searchEdit: EditText? = null
    /**
     * Next browse page to request, starting at 1; advanced by one after each successful page.
     */
    var page = 1
    /**
     * True while a browse or search request is pending; set before sending and cleared in each of
     * the three callbacks, it blocks overlapping requests from onCreate, the scroll listener and
     * search.
     */
    var loading = false
    /**
     * Set when a page returns fewer than 21 items or a browse request fails, after which scrolling
     * no longer loads more.
     */
    var lastPageReached = false
    /**
     * True while the grid shows search results instead of the browse list; the scroll listener
     * skips paging in that state.
     */
    var searchShown = false
    /**
     * Every browse item received so far, in page order; search results never go here, so it is the
     * list restored when the search text is emptied.
     */
    var pianoScores: ArrayList<SelmeDorListBean.SelmeDorBean> = ArrayList()

    @SuppressLint("NotifyDataSetChanged", "UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置系统状态栏透明
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        setContentView(R.layout.activity_main)

        try {
            // A failed lookup is only printed and leaves ApiConfig.appVersionCode as it was.
            ApiConfig.appVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sets a default agent code only when none is present, so an existing value is kept.
        if (TextUtils.isEmpty(ApiConfig.agentCode)) {
            ApiConfig.agentCode =
                "web"
        }
        // The phone-state reader is used only when that permission is granted and the device runs
        // below API 28; otherwise the other DeviceInfo reader is used. Any exception in this
        // block, including from LockGuard.check, leaves deviceId unset and is only printed.
        try {
            LockGuard.check("header_device_id_mac")
            if (packageManager.checkPermission(
                    Manifest.permission.READ_PHONE_STATE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
            ) {
                ApiConfig.deviceId = DeviceInfo.readPhoneId(this)
            } else {
                ApiConfig.deviceId = DeviceInfo.readDeviceId(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both views are inflated even without overlay permission, because the grid, search and
        // back views below are found inside panelView and SettingClickListener receives both
        // views.
        val floatView =
            View.inflate(this, R.layout.float_view, null)
        val panelView =
            View.inflate(this, R.layout.float_panel_view, null)

        if (OverlayPermission.isGranted(this)) {
            showFloatingPanel(floatView, panelView)
        } else {
            val tvSetting = findViewById<View>(R.id.tv_setting)
            tvSetting.setOnClickListener(SettingClickListener(this, floatView, panelView))
        }

        // Posts DelayedAction with argument 1 to run half a second later.
        findViewById<View>(R.id.tv_test).postDelayed(DelayedAction(this, 1), 500)

        scoreView = panelView.findViewById(R.id.tv_score)
        scoreView?.movementMethod = ScrollingMovementMethod.getInstance()
        backView = panelView.findViewById(R.id.tv_back)
        // Back, search and delete all use ScoreClickListener, told apart only by the integer
        // passed in.
        backView?.setOnClickListener(ScoreClickListener(this, 0))

        recyclerView = panelView.findViewById(R.id.rv_list)
        // Three columns suit the 21-item page size: one full page fills seven rows.
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.let {
            // Load the next page once the list has been scrolled to its last item
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the idle state is checked, so a load starts once scrolling stops at the
                    // end rather than during a fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                        val layoutManager = it.layoutManager as GridLayoutManager
                        val lastItemPos = layoutManager.findLastVisibleItemPosition()
                        val adapter = it.adapter
                        if (adapter != null) {
                            // findLastVisibleItemPosition gives -1 on an empty list, which equals
                            // itemCount - 1 when itemCount is 0. An idle empty list therefore also
                            // triggers a load.
                            // Search results are not paged, so only the browse list loads more.
                            if (lastItemPos == adapter.itemCount - 1 && !lastPageReached && !searchShown) {
                                loadNextPage()
                            }
                        }
                    }
                }
            })
        }
        // search and loadNextPage cast recyclerView.adapter to SelmeDorAdapter and use its items
        // list, so this adapter has to be in place before either runs.
        recyclerView?.adapter = SelmeDorAdapter(SelmeDorItemListener(this))

        searchEdit = panelView.findViewById<EditText>(R.id.et_search)
        searchEdit?.addTextChangedListener(SearchTextWatcher(panelView))
        searchEdit?.setOnEditorActionListener(SearchEditorActionListener(this))
        panelView.findViewById<View>(R.id.btn_search)
            .setOnClickListener(ScoreClickListener(this, 1))
        panelView.findViewById<View>(R.id.btn_del)
            .setOnClickListener(ScoreClickListener(this, 2))

        // Builds an SSLContext from TlsHelper's key and trust managers, using
        // TlsHelper.DefaultTrustManager when no trust managers load. Any of the three checked
        // exceptions is rethrown as AssertionError, which ends onCreate.
        val sslSocketFactory: SSLSocketFactory
        var trustManager: X509TrustManager
        try {
            val trustManagers = TlsHelper.loadTrustManagers(null)
            val keyManagers = TlsHelper.loadKeyManagers(null, null)
            val sSLContext = SSLContext.getInstance("TLS")
            if (trustManagers != null) {
                trustManager = TlsHelper.WrappingTrustManager(
                    TlsHelper.findX509(
                        trustManagers
                    )
                )
            } else {
                trustManager = TlsHelper.DefaultTrustManager(null)
            }
            // The same trustManager goes to OkHttp below together with the socket factory built
            // from it.
            sSLContext.init(keyManagers, arrayOf(trustManager), null)
            sslSocketFactory = sSLContext.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        } catch (e: KeyStoreException) {
            throw AssertionError(e)
        }
        // 15-second connect and read timeouts; Proxy.NO_PROXY makes the client ignore any system
        // proxy.
        val builder = OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .sslSocketFactory(sslSocketFactory, trustManager)
            .proxy(Proxy.NO_PROXY)
        // Installed before the first page request at the end of onCreate is sent.
        HttpClientSetup.install(builder.build())

        loadNextPage()
    }

    /**
     * Builds a FloatWindowController anchored on floatView with panelView as content and dialog
     * fallback enabled, stores it in overlayHelper and shows it.
     */
    fun showFloatingPanel(floatView: View?, panelView: View?) {
        val builder = FloatWindowController.Builder()
        builder.context = this@MainActivity
        builder.anchorView = floatView
        builder.contentView = panelView
        builder.useDialogFallback = true
        builder.callback = object : FloatCallback {
            override fun onResult(shown: Boolean) {
                if (shown) {
                    // When the panel is shown, the home screen is launched as a new task, which
                    // moves this activity to the background.
                    var intent_launcher = Intent(Intent.ACTION_MAIN)
                    intent_launcher.addCategory(Intent.CATEGORY_HOME)
                    intent_launcher.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent_launcher)
                    return
                }
                // Without overlay permission, open its settings page and poll for the grant.
                overlayHelper?.requestPermission()
            }
        }
        val controller = FloatWindowController(builder)
        // Stored before show() so the callback can reach requestPermission even if show reports
        // its result at once.
        overlayHelper = controller
        // The callback sends the user to the home screen when the panel could be shown, and asks
        // for the permission otherwise.
        controller.show()
    }

    /**
     * Each return with permission granted, such as coming back from the settings page, sends the
     * user to the home screen again.
     */
    override fun onResume() {
        super.onResume()
        if (OverlayPermission.isGranted(this)) {
            var intent_launcher = Intent(Intent.ACTION_MAIN)
            intent_launcher.addCategory(Intent.CATEGORY_HOME)
            intent_launcher.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent_launcher)
        }
    }

    /**
     * Shows results for the trimmed query, or restores the browse list when the query is blank;
     * does nothing while another request is pending.
     */
    fun search() {
        if (loading) {
            return
        }

        val trimmed = searchEdit?.text?.trim()
        // A query of only spaces trims to empty, so the grid is refilled from pianoScores with no
        // request and paging is allowed again.
        if (TextUtils.isEmpty(trimmed)) {
            val adapter = recyclerView?.adapter as SelmeDorAdapter
            adapter.items.clear()
            adapter.items.addAll(pianoScores)
            recyclerView?.adapter?.notifyDataSetChanged()
            searchShown = false
            return
        }
        loading = true
        val requestParams: MutableMap<String, Any> =
            HashMap()
        // Search asks for a single page of up to 100 items; further matches are never fetched.
        requestParams["page"] = 1
        requestParams["list_rows"] = 100
        requestParams["search_word"] = searchEdit?.text?.trim().toString()
        val type = object : TypeToken<SelmeDorListBean>() {}.type
        ApiRequest.sendRequest(
            this@MainActivity.applicationContext,
            ServiceInterface.text_tool_s,
            requestParams,
            object : ResultCallback(this@MainActivity, type) {
                // Errors only clear loading, so the grid keeps whatever it showed before.
                override fun onException(errorCode: Int, msg: String?) {
                    loading = false
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    loading = false
                }

                override fun onSuccess(result: Any, pages: Int) {
                    val data = result as SelmeDorListBean
                    val list = data.list

                    val adapter = recyclerView?.adapter as SelmeDorAdapter
                    // Results replace the grid contents but leave pianoScores unchanged.
                    adapter.items.clear()
                    adapter.items.addAll(list)
                    recyclerView?.adapter?.notifyDataSetChanged()
                    searchShown = true
                    loading = false
                }
            }
        )
    }

    /**
     * Requests the next browse page of 21 items and appends it to both pianoScores and the grid.
     */
    fun loadNextPage() {
        if (loading) return
        loading = true
        val requestParams: MutableMap<String, Any> =
            HashMap()
        // The current page is sent and advanced only once it has arrived, so the first call
        // requests page 1 and a request that fails is asked for again.
        requestParams["page"] = page
        requestParams["list_rows"] = 21
        val type = object : TypeToken<SelmeDorListBean>() {}.type
        ApiRequest.sendRequest(
            this@MainActivity.applicationContext,
            ServiceInterface.text_tool_gl,
            requestParams,
            object : ResultCallback(this@MainActivity, type) {
                // An exception leaves lastPageReached unchanged, so the next idle scroll at the
                // end asks for the same page again.
                override fun onException(errorCode: Int, msg: String?) {
                    loading = false
                }

                // A failure response is treated as the end of the list and stops further paging.
                override fun onFailure(errorCode: Int, msg: String?) {
                    lastPageReached = true
                    loading = false
                }

                override fun onSuccess(result: Any, pages: Int) {
                    val data = result as SelmeDorListBean
                    pianoScores.addAll(data.list)
                    page++
                    val list = data.list

                    val adapter = recyclerView?.adapter as SelmeDorAdapter
                    // Appends rather than replaces, so earlier pages stay above the new items.
                    adapter.items.addAll(list)
                    recyclerView?.adapter?.notifyDataSetChanged()
                    loading = false
                    // Example: a page of 21 items keeps paging on, and a page of 20 or 0 marks the
                    // last page. A final page of exactly 21 allows one more request, which returns
                    // fewer items and ends paging.
                    lastPageReached = data.list.size < 21
                }
            }
        )
    }

    /**
     * Shows the delete button only while the search field has text, looking the button up in
     * panelView on every change.
     */
    class SearchTextWatcher(private val panelView: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(s)) {
                panelView.findViewById<View>(R.id.btn_del).visibility = View.GONE
            } else {
                panelView.findViewById<View>(R.id.btn_del).visibility = View.VISIBLE
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
