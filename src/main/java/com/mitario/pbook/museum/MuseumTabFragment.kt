/*
 * Shows one museum tab as a scrollable grid of tiles and opens a player or label screen when a
 * tile is picked. Loading runs in two requests through a shared BasePresent: lazyLoad asks for the
 * tab's page list, onSuccess collects each page's elementValue and asks for all those pages at
 * once, and the second answer is kept in currentPageData and flattened by setData into the
 * adapter. The elementValue and pageType fields come from the arguments written by getInstance,
 * and pageType decides which player screen a played tile opens.
 */
package com.mitario.pbook.museum

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.owen.tvrecyclerview.widget.TvRecyclerView
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.LogUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.libplayer.book.PBookPlayerDetailsActivity
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.ui.activity.BaseTabActivity
import com.mitario.pbook.ui.activity.LabelActivity
import com.mitario.pbook.ui.adapter.SelectAdapter
import com.mitario.pbook.ui.fragment.BaseTabFragment

class MuseumTabFragment : BaseTabFragment(), BaseContract.View {

    /**
     * Raw JSON of the last "homePages" answer, kept so setData can parse it again.
     */
    private var currentPageData: String = ""
    private var elementValue: String = ""
    /**
     * 0 opens the museum audio player, and any other value opens the book player details screen.
     */
    private var pageType: Int = 0

    private lateinit var adapter: SelectAdapter
    private lateinit var rv: TvRecyclerView
    private var basePresent: BasePresent? = null
    private lateinit var mActivity: BaseTabActivity

    override fun getLayoutId(): Int {
        return R.layout.fmt_select
    }

    override fun initViews() {
        rv = findViewById(R.id.select_rv)
        rv.itemAnimator = null
        mActivity = requireActivity() as BaseTabActivity

        adapter =
            SelectAdapter(
                requireContext(),
                mActivity.getFocusBorder(),
                pageType = 1
            ) {
                when (it) {
                    is HomePagesEntity.DataBean.TiledListBean -> {
                        when (it.elementTypeId) {
                            2 -> {
                                toPlayActivity(it.elementValue)
                            }
                            5 -> {
                                LabelActivity.start(requireContext(), it.elementValue)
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
        adapter.addFooterView()
        rv.adapter = adapter
    }

    private fun toPlayActivity(elementValue: String) {
        // pageType is read when the click happens, so it uses the value initDatas stored from the
        // arguments.
        if (pageType == 0) {
            MuseumAudioPlayActivity.start(requireContext(), elementValue)
        } else {
            val bundle = Bundle()
            bundle.putString("elementValue", elementValue)
            val intent = Intent(activity, PBookPlayerDetailsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun initDatas() {
        // These casts throw if the fragment was not built through getInstance, because a missing
        // key gives null.
        elementValue = requireArguments().get(keyElementValue) as String
        pageType = requireArguments().get(keyPageType) as Int
        basePresent = BasePresent()
        basePresent?.attachView(this)
    }

    override fun lazyLoad() {
        // Starts the first of the two requests, and its answer arrives in onSuccess as "homePage".
        basePresent?.homePage(this, elementValue)
    }

    override fun setEvents() {
        // The Back key only triggers adapter.update(), and the tab row is passed along with the
        // callback.
        rv.setKeyEventMoveCallBack(TvRecyclerView.KeyEventMoveCallBack { event, _ ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                adapter.update()
            }
        }, mActivity.getHorizontalGridView())
    }

    override fun loginSuccessToGetData() {}

    override fun onSuccess(method: String?, data: String?) {
        LogUtil.e("method:$method,,,data:$data")
        when (method) {
            "homePage" -> {
                // If parsing gives no entity or no tiles, the list stays empty and no second
                // request is sent.
                val entity = GsonTools.changeGsonToBean(data, HomePageEntity::class.java)
                val list = ArrayList<String>()
                entity?.data?.tiledList?.forEach {
                    list.add(it.elementValue)
                }
                if (list.size != 0) {
                    // One request asks for all pages, for example three tiles give a three-value
                    // array.
                    basePresent?.homePages(this, list.toTypedArray())
                }
            }
            "homePages" -> {
                // A null answer leaves the current list as it is.
                if (data != null) {
                    currentPageData = data
                    setData()
                }
            }
        }
    }

    private fun setData() {
        // Holds title strings and tile beans mixed, in display order, for the adapter to tell
        // apart.
        val list = ArrayList<Any>()

        val entity = GsonTools.changeGsonToBean(currentPageData, HomePagesEntity::class.java)
        val tempList = ArrayList<String>()
        // For pages titled "X", "Y", "Y", each with the title flag set, the list becomes X tiles,
        // "Y", Y tiles, Y tiles. The first page's alias is never stored in tempList, so a later
        // page with the same alias still gets a title.
        for (i in 0 until entity.data.size) {
            val item = entity.data[i]
            if (item.isShowTheTitle == 1) {
                // Each page title is shown once, never for the first page
                val exists = tempList.any { it == item.pageAlias }
                if (!exists && i != 0) {
                    tempList.add(item.pageAlias)
                    list.add(item.pageAlias)
                }
            }
            item.tiledList?.let {
                list.addAll(it)
            }
        }
        // An empty result leaves the adapter's current contents in place.
        if (list.size != 0) {
            adapter.addFooterView()
            adapter.setList(list)
        }
    }

    override fun enterPage() {}
    override fun onError(msg: String?) {}
    override fun showLoading(enable: Boolean, msg: String?) {}

    companion object {
        private const val keyElementValue = "elementValue"
        private const val keyPageType = "pageType"

        /**
         * Stores both values in the arguments Bundle so initDatas can read them back after the
         * fragment is recreated.
         */
        fun getInstance(elementValue: String, pageType: Int): MuseumTabFragment {
            val fmt = MuseumTabFragment()
            val bundle = Bundle()
            bundle.putString(keyElementValue, elementValue)
            bundle.putInt(keyPageType, pageType)
            fmt.arguments = bundle
            return fmt
        }
    }
}
