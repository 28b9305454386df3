/*
 * Loads one page entry, keyed by the "pageValue" extra, and shows its background image and tiled
 * items. initData requests homePages. onSuccess parses the JSON, loads the first entry's
 * background, stores its layerType in currentType and passes the tiled list to initVg. initVg
 * picks the bottom or right RecyclerView, sets the grid span count and adapter, and focuses the
 * first item. Clicking an item routes to the player detail screen with the item's value as
 * "elementValue".
 */
package com.mitario.pbook.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitario.commonlib.base.BaseActivity
import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.ARouterUtils
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.GsonTools
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.lib_network.mvp.contract.BaseContract
import com.mitario.lib_network.mvp.present.BasePresent
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePagesEntity
import com.mitario.pbook.other.GridLayoutDecoration
import com.mitario.pbook.ui.adapter.SpecialTopAdapter

/**
 * 专题页面
 */
class SpecialTopicActivity : BaseActivity(), BaseContract.View {

    private lateinit var basePresent: BasePresent
    private var pageValue = ""
    private lateinit var ivBg: ImageView
    private var currentType = 0
    private lateinit var rvCurrent: RecyclerView

    override fun initData() {
        basePresent = BasePresent()
        basePresent.attachView(this)
        // The !! throws if the activity was not started with this extra, as start does.
        pageValue = intent.getStringExtra(keyPageValue)!!
        basePresent.homePages(this, arrayOf(pageValue))
    }

    /**
     * type==11  右侧2个
     * type==10  下侧一行4个
     * type==12  下侧一行显示全部
     */
    private fun initVg(list: MutableList<HomePagesEntity.DataBean.TiledListBean>) {
        // Any layerType other than 10, 11 or 12 ends the screen here, before any list is set up.
        if (currentType != typeBottom && currentType != typeRight && currentType != typeBottomSingle) {//异常状态(返回、并且提示)
            ToastUtil.showAutoToast("数据异常")
            finish()
            return
        }
        // Types 10 and 12 share the bottom list; type 11 uses the right list.
        if (currentType == typeBottom || currentType == typeBottomSingle)
            rvCurrent=findViewById(R.id.specialTop_rvBottom)
        else
            rvCurrent=findViewById(R.id.specialTop_rvRight)
        rvCurrent.visibility= View.VISIBLE
        // A null animator means the list runs no item change animations.
        rvCurrent.itemAnimator=null
        // This is the span count. Type 10 uses 4 columns and type 11 uses 2. Type 12 uses one
        // column per item, so all items share one row: 6 items give 6 spans (an empty list 1).
        val row = if (currentType == typeBottom) 4 else if (currentType == typeBottomSingle) maxOf(list.size, 1) else 2
        val layoutManager = GridLayoutManager(this, row)
        rvCurrent.layoutManager = layoutManager
        // The decoration uses 30f spacing and the same span count as the grid.
        val itemDecoration = GridLayoutDecoration(this, 30f, row, topOrBottom = false)
        rvCurrent.addItemDecoration(itemDecoration)
        // The click callback receives the item's string value, which is passed on under
        // "elementValue".
        adapter = SpecialTopAdapter(this, currentType) {
            val bundle = Bundle()
            bundle.putString("elementValue", it)
            ARouterUtils.goActivity("/lib_player/PlayerDetailsActivity", bundle)
        }
        rvCurrent.adapter = adapter
        adapter.setList(list)
        //默认选择第一个
        rvCurrent.postDelayed(Runnable {
            if (list.size == 0) return@Runnable
            val childAt = layoutManager.findViewByPosition(0) ?: return@Runnable
            rvCurrent.requestFocus()
            childAt.requestFocus()
        }, 300)
    }

    /**
     * Assigned only in initVg, so it must not be read before a homePages response is handled.
     */
    private lateinit var adapter: SpecialTopAdapter

    override fun getLayoutId() = R.layout.activity_special_topic

    override fun initView(savedInstanceState: Bundle?) {
        ivBg = findViewById(R.id.specialTop_bg)
    }

    override fun bindListener() {

    }

    override fun bindData2View() {

    }

    override fun onSuccess(method: String, data: String?) {
        // A null response is dropped silently, without a toast.
        if (data == null)
            return
        if (method == "homePages") {
            // A null result from the parser shows the toast and leaves the page empty.
            val homePagesEntity = GsonTools.changeGsonToBean(data, HomePagesEntity::class.java)
            if (homePagesEntity == null) {
                ToastUtil.showAutoToast("数据异常!")
                return
            }
            //页面信息
            val dataBean = homePagesEntity.data!![0]
            //设置背景
            val imageUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getHDImage(dataBean.imageJson))
            GlideUtils.glideWithNoCatch(this, imageUrl, ivBg)
            //设置页面类型
            currentType = dataBean.layerType
            val tiledList = dataBean.tiledList
            initVg(tiledList)
        }
    }

    override fun onError(msg: String?) {

    }

    override fun showLoading(enable: Boolean, msg: String?) {

    }

    companion object {
        const val keyPageValue = "pageValue"
        const val typeRight = 11
        const val typeBottom = 10
        const val typeBottomSingle = 12//单行显示全部的布局
        /**
         * The pageValue is stored under keyPageValue, the same key initData reads back.
         */
        fun start(context: Context, pageValue: String) {
            val intent = Intent(context, SpecialTopicActivity::class.java)
            intent.putExtra(keyPageValue, pageValue)
            context.startActivity(intent)
        }
    }
}
