/*
 * Label browsing screen with a vertical tab list on the left and one LabelContentFragment per tab
 * in a frame on the right. The tab list is built from the first-level id passed in the intent, and
 * the matching tab is selected. Each selection change starts a 300 ms timer that swaps the visible
 * fragment. A global focus listener tracks the focused view and recolors tab titles, and onKeyDown
 * uses that focus and the canRight flag to block moving up from the first content row, or right
 * while a tab switch is pending.
 */
package com.mitario.pbook.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.owen.focus.AbsFocusBorder
import com.owen.focus.FocusBorder
import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.utils.DpPxUtils
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.pbook.R
import com.mitario.pbook.entity.LabelTabEntity
import com.mitario.pbook.presenter.TabPresenter2
import com.mitario.pbook.ui.fragment.LabelContentFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 标签分类页面
 */
class LabelActivity : BaseActivity(), BaseContract.View {
    private lateinit var rvTab: VerticalGridView
    private lateinit var vpContent: FrameLayout

    /**
     * Matches listFragment index for index, since initData adds one fragment per tab in the same
     * order.
     */
    private lateinit var listTab: List<LabelTabEntity>
    private val listFragment: MutableList<LabelContentFragment> = mutableListOf()

    /**
     * Index of the tab whose fragment is shown; the back-to-top button also uses it.
     */
    private var currentIndex: Int = 0
    private var currentElementValue: String = ""

    private var disposable: Disposable? = null
    lateinit var focusBorder: FocusBorder
        private set

    private lateinit var focusView: View

    /**
     * False from a tab selection until 300 ms after its fragment is committed; while it is false,
     * the right key is swallowed.
     */
    private var canRight = false


    override fun getLayoutId(): Int {
        return R.layout.activity_label
    }

    override fun initData() {

        focusBorder = FocusBorder.Builder()
            .asColor()
            .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 20f)
            .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f)
            .padding(2f)
            .animDuration(100)
            .noShimmer()
            .noBreathing()
            .animMode(AbsFocusBorder.Mode.NOLL)
            .build(this)

        // The extra must parse as a Long; a missing extra falls back to "0".
        currentElementValue = intent.getStringExtra(keyElementValue) ?: "0"

        listTab = LabelTabEntity.getTabListByFirstId(currentElementValue.toLong())
        for (tab in listTab) {
            listFragment.add(LabelContentFragment.getInstance(tab.id))
        }
        val viewTreeObserver = window.decorView.viewTreeObserver
        // Registered on the window's decor view, so every focus change in the screen reaches
        // globalFocusChange.
        viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChange)
    }

    override fun initView(savedInstanceState: Bundle?) {
        rvTab = findViewById(R.id.label_tabRv)
        val objectTab = ArrayObjectAdapter(TabPresenter2())
        val bridgeTab = ItemBridgeAdapter(objectTab)
        rvTab.adapter = bridgeTab
        rvTab.setVerticalSpacing(DpPxUtils.dip2px(this, 30f))
        rvTab.setHasFixedSize(true)
        rvTab.itemAnimator = null
        objectTab.addAll(0, listTab)
        val elementValue = currentElementValue.toLong()
        // If no tab id equals the passed value, index 0 stays selected; with duplicate ids the
        // last match wins.
        for (i in listTab.indices) {
            if (elementValue == listTab[i].id) {
                currentIndex = i
            }
        }
        rvTab.setOnChildViewHolderSelectedListener(onChildViewHolderSelected)
        // No fragment is added here; content appears only once this selection reaches
        // onChildViewHolderSelected and its timer fires.
        rvTab.selectedPosition = currentIndex

        vpContent = findViewById(R.id.label_contentRv)
    }

    /**
     * Adds the current fragment on first use, shows it and hides all others, so each fragment is
     * added to the container once and keeps its state while hidden.
     */
    private fun changeFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        for (i in listFragment.indices) {
            if (i == currentIndex) {
                if (!listFragment[i].isAdded) {
                    fragmentTransaction.add(R.id.label_contentRv, listFragment[i])
                }
                fragmentTransaction.show(listFragment[i])
            } else {
                fragmentTransaction.hide(listFragment[i])
            }
        }
        // commitNow applies the change at once, so the fragment is in place before canRight is set
        // again 300 ms later.
        fragmentTransaction.commitNow()
        Handler(mainLooper).postDelayed({
            canRight = true
        }, 300L)
    }

    override fun bindData2View() {

    }

    override fun bindListener() {
        val ivCollect: ImageView = findViewById(R.id.label_collect)
        val ivHistory: ImageView = findViewById(R.id.label_history)
        val ivBackTop: ImageView = findViewById(R.id.label_backTop)
        ivCollect.setOnClickListener {
            HistoryRecordActivity.start(this, HistoryRecordActivity.TYPE_COLLECT)
        }
        ivHistory.setOnClickListener {
            HistoryRecordActivity.start(this, HistoryRecordActivity.TYPE_HISTORY)
        }
        ivBackTop.setOnClickListener {
            // Acts on the fragment at currentIndex, which is the one shown.
            listFragment[currentIndex].moveToTop()
        }
    }

    /**
     * 焦点切换监听
     */
    private val globalFocusChange =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            focusView = newFocus
            // focusView is saved before this check, so onKeyDown sees the newest focus even when
            // there was no previous one.
            oldFocus ?: return@OnGlobalFocusChangeListener
            // Leaving a content item for the collect or history button sends focus back to the tab
            // list instead.
            if (oldFocus.id == R.id.itemLabelContent_root
                && (newFocus.id == R.id.label_collect || newFocus.id == R.id.label_history)
            ) {
                rvTab.requestFocus()
            } else if (oldFocus.id == R.id.tv_title && newFocus.id == R.id.itemLabelContent_root) {
                (oldFocus as TextView).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.main_tab_selected
                    )
                )
            } else if (oldFocus.id == R.id.itemLabelContent_root && newFocus.id == R.id.tv_title) {
                (newFocus as TextView).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_023381
                    )
                )
            } else if (oldFocus.id == R.id.tv_title && newFocus.id == R.id.label_collect) {
                (oldFocus as TextView).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.main_tab_selected
                    )
                )
            } else if (newFocus.id == R.id.tv_title) {
                // When focus moves from one tab title to another, the old title returns to white
                // and the new one takes color_023381. A title left for a content item or for the
                // collect button instead keeps main_tab_selected as the marked tab.
                if (oldFocus is TextView) {
                    oldFocus.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
                (newFocus as TextView).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_023381
                    )
                )
            }

        }

    /**
     * TabRv 切换焦点监听
     */
    private val onChildViewHolderSelected: OnChildViewHolderSelectedListener =
        object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Each selection disposes the pending timer and starts a new one, so only a tab
                // held for 300 ms is shown: passing tabs 1, 2 and 3 in quick succession switches
                // once, to 3.
                canRight = false
                disposable?.dispose()
                disposable =
                    Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe {
                            currentIndex = position
                            changeFragment()
                        }
            }
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //向上键，当焦点在Content,且第一排
            if (focusView.id == R.id.itemLabelContent_root) {
                // The tag on content items holds their position as an Int, and positions 0 to 2
                // form the first row. Up is consumed there, while position 3 passes on to the
                // default handling.
                val position = focusView.tag as Int
                if (position <= 2) {
                    return true
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //如果正在切换Tab就不让右移
            if (!canRight) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing the timer stops a pending changeFragment from running after the screen is
        // gone.
        disposable?.dispose()
    }

    override fun onSuccess(method: String?, data: String?) {

    }

    override fun onError(msg: String?) {

    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    companion object {
        private const val keyElementValue = "elementValue"
        /**
         * elementValue becomes the first-level id read in initData, so it must be a number in text
         * form.
         */
        fun start(context: Context, elementValue: String) {
            val intent = Intent(context, LabelActivity::class.java)
            intent.putExtra(keyElementValue, elementValue)
            context.startActivity(intent)
        }
    }


}
