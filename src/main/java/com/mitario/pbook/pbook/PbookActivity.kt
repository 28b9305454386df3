/*
 * Picture-book home screen. initData attaches a BasePresent and requests the home tab page.
 * onSuccess for "homeTabPage" fills the tab row's adapter, builds a MuseumTabViewPagerAdapter over
 * the same tiles and focuses the row. It relies on initView having set up the adapter and pager,
 * because both are lateinit. Selecting a tab switches the pager after a 300 ms wait, and each new
 * selection cancels the pending switch, so fast scrolling only changes the page once selection
 * rests.
 */
package com.mitario.pbook.pbook

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.constant.TabConstants
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.museum.MuseumTabViewPagerAdapter
import com.mitario.pbook.ui.activity.BaseTabActivity
import com.mitario.pbook.ui.view.TabHorizontalGridView
import com.mitario.pbook.ui.view.TabViewPager
import com.owen.focus.AbsFocusBorder
import com.owen.focus.FocusBorder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 绘本: the picture books' home. Tabs from the books' home page, one page of tiles for each; a
 * tile plays its book (PBookPlayerDetailsActivity) or opens its label page.
 */
class PbookActivity : BaseTabActivity(), BaseContract.View {
    /**
     * Attached to this activity in initData; its replies arrive in onSuccess and onError.
     */
    private lateinit var basePresent: BasePresent
    private lateinit var hgv: TabHorizontalGridView
    private lateinit var vpViewpager: TabViewPager
    private lateinit var arrayObjectAdapter: ArrayObjectAdapter
    private lateinit var focusBorder: FocusBorder
    /**
     * The pending page switch, kept so a newer selection or onDestroy can cancel it.
     */
    private var vpDispose: Disposable? = null

    override fun getHorizontalGridView(): HorizontalGridView = hgv

    override fun getFocusBorder(): FocusBorder = focusBorder

    override fun getLayoutId(): Int = R.layout.activity_pbook

    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        // Returned from getFocusBorder, so this must be built before anything asks for it, or the
        // lateinit read throws.
        focusBorder = FocusBorder.Builder().asColor()
            .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 20f)
            .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f)
            .padding(2f)
            .animDuration(100)
            .noShimmer()
            .noBreathing()
            .animMode(AbsFocusBorder.Mode.NOLL)
            .build(this)
        // the tab leaving focus stays marked as the current one
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChange)
        // The reply comes back through onSuccess with method "homeTabPage".
        basePresent.homeTabPage(this, TabConstants.bookHomePageId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        hgv = findViewById(R.id.pbook_gv)
        vpViewpager = findViewById(R.id.pbook_vp)
        hgv.setHorizontalSpacing(DpPxUtils.dip2px(this, 30f))
        // Tabs are drawn by PBookTabPresenter; the adapter stays empty until onSuccess fills it.
        arrayObjectAdapter = ArrayObjectAdapter(PBookTabPresenter())
        val itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)
        hgv.adapter = itemBridgeAdapter
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, 4, false)
        hgv.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                // Drops the switch queued by the previous selection, so only the latest position
                // takes effect.
                vpDispose?.dispose()
                // Example: moving from tab 0 through 1 to 2 within 300 ms cancels the switch to
                // page 1, and only page 2 is shown, without animation.
                vpDispose = Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { vpViewpager.setCurrentItem(position, false) }
            }
        })
    }

    /**
     * Tab titles have the id tv_title. Either view can be null when focus enters or leaves the
     * window, and those calls do nothing.
     */
    private val globalFocusChange = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        if (oldFocus != null && newFocus != null) {
            // Focus moves from a tab to something that is not a tab, such as a page tile.
            if (oldFocus.id == R.id.tv_title && newFocus.id != R.id.tv_title) {
                oldFocus.isSelected = true
            } else if (oldFocus.id != R.id.tv_title && newFocus.id == R.id.tv_title) {
                // Focus comes back to a tab: only the tab now focused loses its mark; a mark on
                // any other tab stays.
                newFocus.isSelected = false
            }
        }
    }

    override fun bindListener() {
        findViewById<View>(R.id.pbook_back).setOnClickListener { finish() }
    }

    override fun bindData2View() {
    }

    override fun showLoading(enable: Boolean, msg: String?) {
    }

    override fun onError(msg: String?) {
    }

    override fun onSuccess(method: String?, data: String?) {
        if (method == "homeTabPage") {
            // A failed parse or a reply without tiles returns before the clear, so the old tabs
            // stay.
            val tabs = GsonTools.changeGsonToBean(data, HomePageEntity::class.java)?.data?.tiledList ?: return
            arrayObjectAdapter.clear()
            // Tabs and pages are built from one list, so tab position n matches page n in the
            // timer's setCurrentItem.
            arrayObjectAdapter.addAll(0, tabs)
            // Keeps one page on each side of the current page alive.
            vpViewpager.offscreenPageLimit = 1
            // type 1: the pages' tiles are picture books
            vpViewpager.adapter = MuseumTabViewPagerAdapter(supportFragmentManager, tabs, 1)
            // Gives focus to the tab row once it has items.
            hgv.requestFocus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending switch so it never reaches the pager after destroy.
        vpDispose?.dispose()
        // Removes the listener added in initData; otherwise the decor view's observer would keep
        // holding this activity's listener.
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusChange)
    }
}
