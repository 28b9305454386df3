/*
 * Styles each row of a leanback browse list and turns item clicks into playback. When a row view
 * holder is initialized, the grid gets 24 dp item spacing, aligned focus scrolling and a small
 * zoom on the focused card, and the row header is restyled. The click listener installed there
 * acts only on HomePagesEntity.DataBean.TiledListBean items: element type 10 shows a toast, and
 * every other type opens PlayerActivity with the item's elementValue.
 */
package com.mitario.pbook.presenter.row;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.mitario.commonlib.base.BaseListRowPresenter;
import com.mitario.commonlib.utils.FontDisplayUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.libplayer.activity.PlayerActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.HomePagesEntity;

public class ContentListRowPresenter extends BaseListRowPresenter {


    private static final String TAG = "ContentListRowPresenter";
    public OnclickCallBack onclickCallBack = null;
    /**
     * Holds -100 until setDataType replaces it.
     */
    private int dataType = -100;
    /**
     * Used both as the Intent context and to start PlayerActivity, so it must be the activity
     * hosting these rows.
     */
    private Activity activity;
    private BasePresent basePresent;


    public ContentListRowPresenter(Activity activity, BasePresent basePresent) {
        this.basePresent = basePresent;
        this.activity = activity;
    }

    /**
     * Runs once for each new row view holder; super must run first so the grid view, bridge
     * adapter and header view holder exist before they are styled below.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        super.initializeRowViewHolder(vh);
        final ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) vh;

        // dip2px turns 24 dp into pixels for this screen's density, since the spacing setter takes
        // pixels.
        rowViewHolder.getGridView().setHorizontalSpacing(FontDisplayUtil.dip2px(rowViewHolder.getGridView().getContext(), 24f));
        //标题
        final TextView headView = vh.getHeaderViewHolder().view.findViewById(R.id.row_header);
        headView.setTextColor(rowViewHolder.getGridView().getContext().getResources().getColor(R.color.color_ffffffff));
        // These 20s are raw pixels, not dp, so the header's vertical padding shrinks on denser
        // screens.
        headView.setPadding(0, 20, 0, 20);
        // false means unfocused cards are not dimmed; only the focused card is scaled up.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(rowViewHolder.getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_SMALL, false);

        // Keeps the focused card at the grid's alignment position as focus moves, rather than
        // scrolling only when focus reaches an edge.
        rowViewHolder.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);

        //ItemView的点击事件
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                // Clicks on items of any other type are ignored.
                if (item instanceof HomePagesEntity.DataBean.TiledListBean) {
                    HomePagesEntity.DataBean.TiledListBean bean = (HomePagesEntity.DataBean.TiledListBean) item;
                    // 10：图书绘本，暂未开放
                    if (bean.getElementTypeId() == 10) {
                        ToastUtil.showAutoToast("图书绘本,敬请期待");
                    } else {
                        // The player receives only the elementValue extra, and no flags are set,
                        // so it opens in this activity's task.
                        Bundle bundle = new Bundle();
                        bundle.putString("elementValue", bean.getElementValue());
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setOnclickCallBack(OnclickCallBack onclickCallBack) {
        this.onclickCallBack = onclickCallBack;
    }

    public interface OnclickCallBack {
        void onItemClickedEvent(Object item);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
