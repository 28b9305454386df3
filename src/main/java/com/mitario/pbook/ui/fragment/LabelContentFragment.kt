/*
 * Shows one label's content as a three-column paged grid and opens the player detail page when an
 * item is clicked. The Long label value arrives through arguments built by getInstance, and
 * BasePresent fetches pages through curriculumList and reports back through onSuccess or onError.
 * The isRequest flag is set before each request and cleared in both callbacks, so only one request
 * is in flight at a time. lazyLoad loads the current page, and the scroll listener asks for the
 * next page whenever scrolling stops away from the top.
 */
package com.mitario.pbook.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitario.commonlib.base.LazyFragment
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.entity.CurriculumEntity
import com.mitario.pbook.entity.LabelTabData
import com.mitario.pbook.entity.LabelTabWrapper
import com.mitario.pbook.other.GridLayoutDecoration
import com.mitario.pbook.ui.activity.LabelActivity
import com.mitario.pbook.ui.adapter.LabelContentAdapter

class LabelContentFragment : LazyFragment(), BaseContract.View {
    /**
     * Label value read from the arguments and sent with every page request.
     */
    private var currentValue: Long = 0
    private lateinit var basePresent: BasePresent
    private lateinit var contentAdapter: LabelContentAdapter
    /**
     * Holds the most recently received page wrapper, and getData uses its paging fields to pick
     * the next page number.
     */
    private var data: LabelTabData = LabelTabData()
    /**
     * True while a page request is pending, so scroll events can't stack duplicate requests.
     */
    private var isRequest: Boolean = false
    private lateinit var mActivity: LabelActivity
    private lateinit var rv: RecyclerView
    override fun initViews() {
        mActivity = requireActivity() as LabelActivity
        rv = findViewById(R.id.label_contentRv)
        rv.layoutManager = GridLayoutManager(requireContext(), 3)
        rv.addItemDecoration(GridLayoutDecoration(requireContext(), 40f, 3))
        rv.setHasFixedSize(true)
        rv.itemAnimator = null
        // The click callback passes the item id as a String under the same argument key name that
        // this fragment uses for its own Long value.
        contentAdapter = LabelContentAdapter(requireContext(), mActivity.focusBorder, {
            val bundle = Bundle()
            bundle.putString(keyElementValue, it.id)
            ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle)
        }, {
            // 将获得焦点的条目滚动到列表垂直居中的位置
            val offset:IntArray = intArrayOf(0, 0)
            // Child top minus the top that would centre it gives the scroll distance, e.g. height
            // 1000, child 200 and y 700 give a target of 400 and a scroll of 300.
            val childViewHeight = it.y
            val layoutManagerHeight = (rv.height - it.height) / 2
            offset[1] = (childViewHeight - layoutManagerHeight).toInt()
            rv.smoothScrollBy(offset[0], offset[1])
        })
        rv.adapter = contentAdapter
    }

    override fun initDatas() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        // Requires arguments created by getInstance, because both the missing key and the cast to
        // Long fail otherwise.
        currentValue = arguments!!.get(keyElementValue)!! as Long
    }

    override fun lazyLoad() {
        getData()

    }

    override fun setEvents() {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(-1) is true only when content remains above, so an idle
                    // stop at the very top does not page.
                    if (recyclerView.canScrollVertically(-1)) {
                        //列表不在顶部时加载下一页
                        getData(true)
                    }
                }
            }
        })
    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }


    override fun onError(msg: String?) {
        LogUtil.e("错误：$msg")
        // Clearing the flag lets the next idle scroll retry the request.
        isRequest = false
    }

    override fun onSuccess(method: String?, data: String?) {

        when (method!!) {
            "curriculumList" -> {
                isRequest = false
                // Replaces the previous wrapper, so the paging fields always reflect the last page
                // returned.
                this.data = GsonTools.changeGsonToBean(data, LabelTabWrapper::class.java).data!!
                // The page number is handed to the adapter together with the items.
                contentAdapter.add(this.data.list!!, this.data.currPage)
            }
            else -> {

            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fmt_label_content
    }

    private fun getData(isNext: Boolean = false) {
        // Ignores calls while a request is still pending.
        if (isRequest) return
        if (data.currPage > data.totalPage) return
        isRequest = true
        // Without isNext it re-requests the stored page, otherwise the one after it, always 30
        // items for this label.
        basePresent.curriculumList(
            mActivity,
            if (isNext) {
                (data.currPage + 1)
            } else {
                data.currPage
            },
            30,
            currentValue
        )

    }

    /**
     * Smoothly scrolls the grid back to the first item.
     */
    fun moveToTop() {
        rv.smoothScrollToPosition(0)
    }

    companion object {
        private const val keyElementValue = "elementValue"
        /**
         * Stores the Long value under keyElementValue, which initDatas reads back.
         */
        fun getInstance(elementValue: Long): LabelContentFragment {
            val fragment = LabelContentFragment()
            val bundle = Bundle()
            bundle.putLong(keyElementValue, elementValue)
            fragment.arguments = bundle
            return fragment
        }

    }
}
