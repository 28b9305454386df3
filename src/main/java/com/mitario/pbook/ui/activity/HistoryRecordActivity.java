/*
 * Lists either viewing history or collections, chosen by the type extra, in a four-column grid and
 * lets the user delete entries. getData asks BasePresent for page 1 with up to 100 entries, and
 * every reply returns through onSuccess or onError keyed by the request name. The MENU key toggles
 * the presenter's delete mode; in it, clicking an item stores it in deleteObj and sends a delete
 * request, and the matching success reply removes that object from both the adapter and
 * historyList. The clear-all button appears only in delete mode for history.
 */
package com.mitario.pbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.CollectionDataBean;
import com.mitario.pbook.entity.CollectionEntity;
import com.mitario.pbook.entity.CollectionItem;
import com.mitario.pbook.entity.HistoryRecordEntity;
import com.mitario.pbook.presenter.HistoryRecordPresenter;
import com.mitario.pbook.ui.view.CustomVerticalGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryRecordActivity extends BaseActivity implements BaseContract.View {


    private CustomVerticalGridView gv;
    private Group historyClearGroup;
    private TextView tvClear;

    private ArrayObjectAdapter arrayObjectAdapter;
    private BasePresent basePresent;
    /**
     * The entry whose delete or uncollect request is pending; onSuccess removes exactly this
     * object once the server confirms.
     */
    private Object deleteObj;

    private int currentPage = 1;
    private int pageSize = 100;
    /**
     * Set to the number of full grid rows, historyList size divided by the four columns, so 10
     * entries give 2.
     */
    private int totalRows = 0;

    /**
     * Insertion point in the adapter for the next loaded page; kept equal to historyList.size()
     * after every change.
     */
    private int index = 0;
    /**
     * Mirrors the adapter's contents so the clear button and the mode refresh can see the entry
     * count and type.
     */
    private final List<Object> historyList = new ArrayList<>();
    public static final int
            TYPE_HISTORY = 1,//历史记录
            TYPE_COLLECT = 2;//收藏
    private int currentType = TYPE_HISTORY;
    private static final String KEY_TYPE = "type";
    private HistoryRecordPresenter presenter;

    /**
     * Pass TYPE_HISTORY or TYPE_COLLECT; initData falls back to TYPE_HISTORY when the extra is
     * absent.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, HistoryRecordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    public void initData() {
        basePresent = new BasePresent();
        basePresent.attachView(this);
        currentType = getIntent().getIntExtra(KEY_TYPE, TYPE_HISTORY);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gv = findViewById(R.id.gv);
        historyClearGroup = findViewById(R.id.history_clearGroup);
        tvClear = findViewById(R.id.history_clear);
        // initGridView must run before setClearGroup, because presenter, which setClearGroup
        // reads, is created there.
        initGridView();
        setClearGroup();
    }

    /**
     * Shows the clear-all group only while the presenter is in delete mode and the screen lists
     * history; INVISIBLE keeps its layout space, so the grid does not shift when it toggles.
     */
    private void setClearGroup() {
        if (presenter.getIsDelete() && currentType == TYPE_HISTORY) {
            historyClearGroup.setVisibility(View.VISIBLE);
        } else {
            historyClearGroup.setVisibility(View.INVISIBLE);
        }
        // constraintlayout 1.1.3 passes a Group's visibility on to its views only in a layout pass
        historyClearGroup.requestLayout();
    }


    private void initGridView() {

        if (currentType == TYPE_COLLECT) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("收藏");
        }
        // Spacing values are pixels; the four columns match the divide-by-four in onSuccess.
        gv.setHorizontalSpacing(30);
        gv.setVerticalSpacing(32);
        gv.setNumColumns(4);

        // Runs when an item is clicked in delete mode. A history entry keeps the wait dialog up
        // until its reply arrives; for a collection item the dialog closes right after the request
        // is sent, and any other type sends nothing.
        presenter = new HistoryRecordPresenter(deleteObj -> {
            LogUtil.e("删除：" + deleteObj);
            this.deleteObj = deleteObj;
            showWaitDialog();
            if (deleteObj instanceof HistoryRecordEntity.DataBean) {
                HistoryRecordEntity.DataBean dataBean = (HistoryRecordEntity.DataBean) deleteObj;
                LogUtil.e("删除历史记录" + dataBean.getId());
                basePresent.deleteCurriculumRecord(this, dataBean.getId(), Constant.GROUP_TYPE_HOME);
                return;
            } else if (deleteObj instanceof CollectionItem) {
                CollectionItem item = (CollectionItem) deleteObj;
                basePresent.collectionOrCancel(this, item.getId(), Constant.GROUP_TYPE_HOME);
            }
            dismissWaitDialog();
        });

        arrayObjectAdapter = new ArrayObjectAdapter(presenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        // Small zoom on the focused card, with no dimming of the others.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        gv.setAdapter(bridgeAdapter);


    }

    @Override
    public void bindData2View() {
        getData();
    }


    @Override
    public void bindListener() {

        gv.addOnScrollListener(onScrollListener);

        gv.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);


        // An empty list returns before any dialog opens. Only a list whose first entry is a
        // history record sends the clear-all request; otherwise the dialog opened here is closed
        // again.
        tvClear.setOnClickListener(v -> {
            // 全部清空数据
            if (historyList.size() == 0) {
                return;
            }
            showWaitDialog();
            if (historyList.get(0) instanceof HistoryRecordEntity.DataBean) {
                basePresent.deleteAllCurriculumRecord(this, Constant.GROUP_TYPE_HOME);
            } else {
                dismissWaitDialog();
            }
        });
    }

    private final OnChildViewHolderSelectedListener onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
        }
    };

    /**
     * Glide loads pause while the grid is dragged or settling and resume once it is idle, so image
     * loading does not compete with scrolling.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    GlideUtils.resumeRequests(HistoryRecordActivity.this);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    GlideUtils.pauseRequests(HistoryRecordActivity.this);
                    break;
            }

        }
    };

    @Override
    public void onError(String retMsg) {
        dismissWaitDialog();
    }

    /**
     * The dialog is closed first for every reply type, including ones not handled below.
     */
    @Override
    public void onSuccess(String type, String retMsg) {
        dismissWaitDialog();
        switch (type) {
            case "curriculumRecordsAct":
                HistoryRecordEntity historyBean = GsonTools.changeGsonToBean(retMsg, HistoryRecordEntity.class);
                if (historyBean != null) {
                    // New entries go in at index, the end of what is already shown, so pages
                    // append in order.
                    arrayObjectAdapter.addAll(index, historyBean.getData());
                    historyList.addAll(historyBean.getData());
                    totalRows = historyList.size() / 4;
                    index = historyList.size();
                }
                break;
            case "deleteAllCurriculumRecord":
                // changeMode toggles delete mode; since the clear button is shown only in delete
                // mode, this returns an emptied screen to browsing.
                arrayObjectAdapter.clear();
                historyList.clear();
                index = 0;
                changeMode();
                break;
            case "deleteCurriculumRecord":
            case "collectionOrCancel":
                // Both replies remove the same stored deleteObj, whichever list type is open.
                arrayObjectAdapter.remove(deleteObj);
                historyList.remove(deleteObj);
                index = historyList.size();
                break;
            case "userCollectionList":
                CollectionEntity collectionEntity = GsonTools.changeGsonToBean(retMsg, CollectionEntity.class);
                if (collectionEntity != null) {
                    CollectionDataBean collectionDataBean = collectionEntity.getData();
                    if (collectionDataBean != null) {
                        arrayObjectAdapter.addAll(index, collectionDataBean.getList());
                        historyList.addAll(Objects.requireNonNull(collectionDataBean.getList()));
                        totalRows = historyList.size() / 4;
                        index = historyList.size();
                    }
                }
                break;
        }
    }


    @Override
    public void showLoading(boolean flag, String message) {

    }

    /**
     * The selection listener is detached from the grid as the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gv.removeOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
    }

    private void getData() {
        if (currentType == TYPE_HISTORY) {
            basePresent.curriculumRecordsAct(this, currentPage, pageSize, Constant.GROUP_TYPE_HOME);
        } else {
            basePresent.userCollectionList(this, currentPage, pageSize, Constant.GROUP_TYPE_HOME);
        }


    }

    /**
     * MENU toggles delete mode in either direction; BACK leaves delete mode instead of closing the
     * screen, and closes it only when not deleting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            changeMode();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter.getIsDelete()) {
            changeMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every item is marked changed so each is rebound under the new mode.
     */
    private void changeMode() {
        presenter.changeMode();
        setClearGroup();
        arrayObjectAdapter.notifyItemRangeChanged(0, historyList.size());
    }
}
