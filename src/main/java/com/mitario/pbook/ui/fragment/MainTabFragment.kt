/*
 * Renders one home tab as a list of section titles and tiles, keyed by the String elementValue
 * passed through getInstance. The last homePages response is cached as JSON under "page" plus
 * elementValue, so lazyLoad can draw it at once before fetching fresh data. Loading runs in two
 * steps: homePage returns tiles whose elementValues are then sent to homePages, and that response
 * replaces the cache and is redrawn only when it differs. setData flattens the cached JSON into
 * the adapter list, and the click callback routes tiles by elementTypeId or, for an Int, returns
 * to the top.
 */
package com.mitario.pbook.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import com.owen.tvrecyclerview.widget.TvRecyclerView
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.commonlib.utils.SPUtils
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.ui.activity.BaseTabActivity
import com.mitario.pbook.ui.activity.LabelActivity
import com.mitario.pbook.ui.activity.SpecialTopicActivity
import com.mitario.pbook.ui.adapter.SelectAdapter

class MainTabFragment : BaseTabFragment(), BaseContract.View {
    /**
     * Raw homePages JSON from the cache or the last response, and an empty string means nothing
     * has loaded yet.
     */
    private var currentPageData: String = ""
    private var elementValue: String = ""
    private lateinit var adapter: SelectAdapter
    /**
     * Nullable until initDatas runs, so the safe calls skip loading if the hooks fire earlier.
     */
    private var basePresent: BasePresent? = null
    private lateinit var mActivity: BaseTabActivity
    private lateinit var rv: TvRecyclerView
    /**
     * Refetches only when no page data exists yet.
     */
    override fun loginSuccessToGetData() {
        if (currentPageData == "") {
            basePresent?.homePage(this, elementValue)
        }
    }

    override fun enterPage() {
        if (currentPageData == "") {
            basePresent?.homePage(this, elementValue)
        }
    }


    override fun initViews() {
        rv = findViewById(R.id.select_rv)
        // 关闭条目动画
        rv.itemAnimator = null;
        mActivity = requireActivity() as BaseTabActivity
        adapter = SelectAdapter(requireContext(), mActivity.getFocusBorder()) {
            when (it) {
                is HomePagesEntity.DataBean.TiledListBean -> {
                    // Types 5, 2 and 14 open the label screen, the player detail page and the
                    // special topic screen, and other types do nothing.
                    when (it.elementTypeId) {
                        5 -> {
                            LabelActivity.start(requireContext(), it.elementValue)
                        }
                        2 -> {
                            toPlayActivity(it.elementValue)
                        }
                        14 -> {
                            SpecialTopicActivity.start(requireContext(), it.elementValue)
                        }

                    }
                }
                is Int -> {
                    LogUtil.e("返回到顶部~")
                    rv.scrollToPosition(0)
                    mActivity.getHorizontalGridView().requestFocus()
                }
            }
        }
        rv.adapter = adapter
    }

    private fun toPlayActivity(elementValue: String) {
        val bundle = Bundle()
        bundle.putString(keyElementValue, elementValue)
        ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle)
    }


    override fun initDatas() {
        // Requires the String argument stored by getInstance, and the cast fails otherwise.
        elementValue = requireArguments()[keyElementValue] as String
        basePresent = BasePresent()
        basePresent?.attachView(this)
        // Restores any cached page so lazyLoad can render it without waiting for the network.
        currentPageData =
            SPUtils.getString(requireContext(), "page$elementValue", "")
    }

    override fun lazyLoad() {
        // Draws the cached data first, and the request that follows always runs to refresh it.
        if (currentPageData != "") {
            setData()
        }
        basePresent?.homePage(this, elementValue)


    }

    override fun setEvents() {
        rv.setKeyEventMoveCallBack({ keyEvent, index ->
            when (keyEvent.keyCode) {
                //返回建
                KeyEvent.KEYCODE_BACK -> {
                    // The back key calls adapter.update(), and other keys are ignored here.
                    adapter.update()
                }
            }
        }, mActivity.getHorizontalGridView())
    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    override fun onError(msg: String?) {
    }

    override fun onSuccess(method: String?, data: String?) {
        // A null method name matches neither branch and is ignored.
        when (method ?: "") {
            "homePage" -> {
                val homePageEntity = GsonTools.changeGsonToBean(data, HomePageEntity::class.java)
                val elementValues = ArrayList<String>()
                // Tiles from the first response become the id list for the second request.
                homePageEntity?.data?.tiledList?.forEach { elementValues.add(it.elementValue) }
                basePresent?.homePages(this, elementValues.toTypedArray())
            }
            "homePages" -> {
                // Identical JSON skips both the save and the redraw.
                if (data != currentPageData) {
                    currentPageData = data!!
                    // requireContext throws once the fragment is detached, so the cache is written
                    // only while it is attached, yet the data is still rendered.
                    if (isAdded) {
                        SPUtils.saveString(requireContext(), "page$elementValue", currentPageData)
                    }
                    setData()
                }
            }
        }

    }

    private fun setData() {
        val list = ArrayList<Any>()
        val entity = GsonTools.changeGsonToBean(currentPageData, HomePagesEntity::class.java)
        val pageAliases = ArrayList<String>()
        // Sections with a null tiledList are dropped completely.
        for (i in entity.data.indices) {
            val datum = entity.data[i]
            if (datum.tiledList != null) {
                if (datum.isShowTheTitle == 1) {
                    val pageAlias = datum.pageAlias
                    var isContains = false
                    for (item in pageAliases) {
                        if (pageAlias == item) {
                            isContains = true
                            break
                        }
                    }
                    // A title string is added only when the section shows titles, its alias is
                    // unseen and it is not the first section; for example, aliases Hot, New and
                    // New give Hot tiles, "New", New tiles and New tiles.
                    if (!isContains && i != 0) {
                        pageAliases.add(datum.pageAlias)
                        list.add(datum.pageAlias)
                    }
                }
                list.addAll(datum.tiledList!!)
            }
        }
        // The footer view is added before the new list is set.
        adapter.addFooterView()
        adapter.setList(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.fmt_select
    }


    companion object {
        private const val keyElementValue = "elementValue"
        /**
         * Packs elementValue as a String argument under the shared key.
         */
        fun getInstance(elementValue: String): MainTabFragment {
            val fragment = MainTabFragment()
            val bundle = Bundle()
            bundle.putString(keyElementValue, elementValue)
            fragment.arguments = bundle
            return fragment
        }

    }
}
