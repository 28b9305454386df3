/*
 * Builds Leanback rows for one home page section. addSelectItem picks the section at index i and
 * uses its layer type to decide how many tiles to show and at what dp height. addData sizes each
 * tile in pixels and fills a row adapter, and addWithTryCatch appends the finished ListRow to the
 * rows adapter. Every row uses a SelectContentPresenter carrying the section's badge image URL.
 * The tile beans are changed in place, because addData writes width and height onto each one
 * before the adapter holds them.
 */
package com.mitario.pbook.utils;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.mitario.commonlib.utils.DpPxUtils;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
import com.mitario.pbook.entity.HomePagesEntity;
import com.mitario.pbook.presenter.SelectContentPresenter;
import com.mitario.pbook.ui.view.TabVerticalGridView;

import java.util.List;

public class SetItemTypeDataUtil {
    /**
     * Does nothing when the section has no tiled list, and i must be a valid index into list2 or
     * get throws. When a tile-count check below fails, the row is still added, just with no tiles
     * in it.
     */
    public static void addSelectItem(int i, List<HomePagesEntity.DataBean> list2, TabVerticalGridView mGridView,
                                     ArrayObjectAdapter mRowsAdapter, Context mContext) {
        int sizeY = list2.size();
        String mBadgeImgUrl = "";
        // sizeY is only used in this log line.
        LogUtil.d("-------sssss==---" + sizeY);
        if (list2.get(i).getTiledList() != null) {
            // The badge stays the empty string when the image JSON is null or the literal "{}".
            if (list2.get(i).getImageJson() != null && !list2.get(i).getImageJson().equals("{}")) {
                mBadgeImgUrl = YuedaoImgJsonUtil.getBadgeImage(list2.get(i).getImageJson());
            }

            // Layer types 1 to 8 have their own cases; any other value takes the default branch,
            // even though it is written first.
            switch (list2.get(i).getLayerType()) {
                // Shows every tile at 460 dp, and the row is built with a null header whatever the
                // title flag says.
                default:
                    SelectContentPresenter cardPresenter = new SelectContentPresenter();
                    cardPresenter.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    // This check only skips an empty list, since subList(0, size) is the whole
                    // list.
                    if (list2.get(i).getTiledList().size() >= 1) {
                        addData(mContext, itemRowAdapter, list2.get(i).getTiledList().subList(0, list2.get(i).getTiledList().size()), 460);
                    }
                    HeaderItem headerItem;
                    // The title is shown only when the flag string equals 是 exactly; a null flag
                    // or any other text gives a null header, which hides it.
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem = null;
                    }
                    //行展示的容器,此类型不显示头部
                    ListRow listRow = new ListRow(null, itemRowAdapter);
                    addWithTryCatch(listRow, mGridView, mRowsAdapter);
                    break;
                // Type 1 shows the first two tiles at 362 dp. With fewer than two tiles the row
                // stays empty, and any tiles beyond two are not shown.
                case 1:
                    SelectContentPresenter cardPresenter1 = new SelectContentPresenter();
                    cardPresenter1.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter1 = new ArrayObjectAdapter(cardPresenter1);
                    if (list2.get(i).getTiledList().size() >= 2) {
                        addData(mContext, itemRowAdapter1, list2.get(i).getTiledList().subList(0, 2), 362);
                    }
                    HeaderItem headerItem1;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem1 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem1 = null;
                    }
                    //行展示的容器
                    ListRow listRow1 = new ListRow(headerItem1, itemRowAdapter1);
                    addWithTryCatch(listRow1, mGridView, mRowsAdapter);
                    break;
                // Type 2 shows the first three tiles at 314 dp, with the same all-or-nothing rule
                // when there are fewer than three.
                case 2:
                    SelectContentPresenter cardPresenter2 = new SelectContentPresenter();
                    cardPresenter2.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter2 = new ArrayObjectAdapter(cardPresenter2);
                    if (list2.get(i).getTiledList().size() >= 3) {
                        addData(mContext, itemRowAdapter2, list2.get(i).getTiledList().subList(0, 3), 314);
                    }
                    HeaderItem headerItem2;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem2 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem2 = null;
                    }
                    //行展示的容器
                    ListRow listRow2 = new ListRow(headerItem2, itemRowAdapter2);
                    addWithTryCatch(listRow2, mGridView, mRowsAdapter);
                    break;
                // Type 3 shows up to four tiles at 230 dp. Unlike the other capped types, a list
                // shorter than four is still shown in full instead of being left empty.
                case 3:
                    SelectContentPresenter cardPresenter3 = new SelectContentPresenter();
                    cardPresenter3.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter3 = new ArrayObjectAdapter(cardPresenter3);
                    if (list2.get(i).getTiledList().size() >= 4) {
                        addData(mContext, itemRowAdapter3, list2.get(i).getTiledList().subList(0, 4), 230);
                    } else {
                        addData(mContext, itemRowAdapter3, list2.get(i).getTiledList(), 230);
                    }
                    HeaderItem headerItem3;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem3 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem3 = null;
                    }
                    //行展示的容器
                    ListRow listRow3 = new ListRow(headerItem3, itemRowAdapter3);
                    addWithTryCatch(listRow3, mGridView, mRowsAdapter);
                    break;
                // Type 4 shows the first four tiles at 502 dp, and none if there are fewer than
                // four.
                case 4:
                    SelectContentPresenter cardPresenter4 = new SelectContentPresenter();
                    cardPresenter4.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter4 = new ArrayObjectAdapter(cardPresenter4);
                    if (list2.get(i).getTiledList().size() >= 4) {
                        addData(mContext, itemRowAdapter4, list2.get(i).getTiledList().subList(0, 4), 502);
                    }
                    HeaderItem headerItem4;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem4 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem4 = null;
                    }
                    //行展示的容器
                    ListRow listRow4 = new ListRow(headerItem4, itemRowAdapter4);
                    addWithTryCatch(listRow4, mGridView, mRowsAdapter);
                    break;
                // Type 5 shows the first six tiles at 324 dp, and none if there are fewer than
                // six.
                case 5:
                    SelectContentPresenter cardPresenter5 = new SelectContentPresenter();
                    cardPresenter5.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter5 = new ArrayObjectAdapter(cardPresenter5);
                    if (list2.get(i).getTiledList().size() >= 6) {
                        addData(mContext, itemRowAdapter5, list2.get(i).getTiledList().subList(0, 6), 324);
                    }
                    HeaderItem headerItem5;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem5 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem5 = null;
                    }
                    //行展示的容器
                    ListRow listRow5 = new ListRow(headerItem5, itemRowAdapter5);
                    addWithTryCatch(listRow5, mGridView, mRowsAdapter);
                    break;
                // Type 6 shows the first six tiles at 266 dp, and none if there are fewer than
                // six.
                case 6:
                    SelectContentPresenter cardPresenter6 = new SelectContentPresenter();
                    cardPresenter6.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter6 = new ArrayObjectAdapter(cardPresenter6);
                    if (list2.get(i).getTiledList().size() >= 6) {
                        addData(mContext, itemRowAdapter6, list2.get(i).getTiledList().subList(0, 6), 266);
                    }
                    HeaderItem headerItem6;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem6 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem6 = null;
                    }
                    //行展示的容器
                    ListRow listRow6 = new ListRow(headerItem6, itemRowAdapter6);
                    addWithTryCatch(listRow6, mGridView, mRowsAdapter);
                    break;
                // Type 7 shows every tile at 120 dp with no size check, so an empty list adds an
                // empty row.
                case 7:
                    SelectContentPresenter cardPresenter7 = new SelectContentPresenter();
                    cardPresenter7.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter7 = new ArrayObjectAdapter(cardPresenter7);
                    addData(mContext, itemRowAdapter7, list2.get(i).getTiledList().subList(0, list2.get(i).getTiledList().size()), 120);

                    HeaderItem headerItem7;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem7 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem7 = null;
                    }
                    //行展示的容器
                    ListRow listRow7 = new ListRow(headerItem7, itemRowAdapter7);
                    addWithTryCatch(listRow7, mGridView, mRowsAdapter);
                    break;
                // Type 8 sizes tiles the same way as the default branch but at 360 dp, and it uses
                // the header built above.
                case 8:
                    SelectContentPresenter cardPresenter8 = new SelectContentPresenter();
                    cardPresenter8.setBadge(mBadgeImgUrl);
                    ArrayObjectAdapter itemRowAdapter8 = new ArrayObjectAdapter(cardPresenter8);
                    if (list2.get(i).getTiledList().size() >= 1) {
                        addData(mContext, itemRowAdapter8, list2.get(i).getTiledList().subList(0, list2.get(i).getTiledList().size()), 360);
                    }
                    HeaderItem headerItem8;
                    if (list2.get(i).getIsShowTheTitleStr() != null && list2.get(i).getIsShowTheTitleStr().equals("是")) {
                        //头部的title
                        headerItem8 = new HeaderItem(list2.get(i).getPageAlias());
                    } else {
                        headerItem8 = null;
                    }
                    //行展示的容器
                    ListRow listRow8 = new ListRow(headerItem8, itemRowAdapter8);
                    addWithTryCatch(listRow8, mGridView, mRowsAdapter);
                    break;


            }
        }
    }

    /**
     * Each tile's width is the screen width in pixels, minus 24 px for each gap between tiles and
     * a 180 px right margin, divided by the tile count. For example, a 1920 px screen with 3 tiles
     * gives 1920 - 48 - 180 = 1692 px, so each tile is 564 px wide. The gap and the margin are raw
     * pixels, while heights are converted from dp by dip2px.
     */
    public static void addData(Context mContext, ArrayObjectAdapter arrayObjectAdapter, List<HomePagesEntity.DataBean.TiledListBean> list, int heightDp) {
        int rightDistance = 180;
        int tileSpace = 24;
        int tileCount = list.size();
        for (int j = 0; j < tileCount; j++) {
            // Recomputed for every tile because the branches below divide the available width
            // differently.
            int width = DpPxUtils.getScreenWidth(mContext) - (tileSpace * (tileCount - 1)) - rightDistance;
            int height;
            // 部分页面使用固定高度和宽度比例
            if (list.get(j).getPageId().equals("1548862298146213889") || list.get(j).getPageId().equals("1537247097672175617")) {
                height = DpPxUtils.dip2px(mContext, 160.0F);
                width = width / tileCount;
            } else if (list.get(j).getPageId().equals("1547173417512341506")) {
                height = DpPxUtils.dip2px(mContext, 120.0F);
                width = width / 6;
            } else if (list.get(j).getPageId().equals("历史记录")) {
                height = DpPxUtils.dip2px(mContext, heightDp);
                // Always one quarter of the row; the height still comes from heightDp.
                width = width / 4;
            } else {
                height = DpPxUtils.dip2px(mContext, heightDp);
                width = width / tileCount;
            }
            // The computed size is stored on the tile objects themselves, which are the same
            // objects the adapter receives.
            list.get(j).setHeight(height);
            list.get(j).setWidth(width);
        }
        // Inserts at position 0, so these tiles come before anything already in the adapter, in
        // list order.
        arrayObjectAdapter.addAll(0, list);
    }

    /**
     * The row is added only when the grid is not in a layout pass; otherwise it is dropped, not
     * queued. Any exception from the add is printed and swallowed.
     */
    public static void addWithTryCatch(Object item, TabVerticalGridView mGridView, ArrayObjectAdapter mRowsAdapter) {
        try {
            //判断列表是否正在计算布局
            if (!mGridView.isComputingLayout()) {
                mRowsAdapter.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
