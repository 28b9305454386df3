/*
 * Supplies presenters for the select page: ListRow rows are drawn by a ContentListRowPresenter,
 * whose item clicks open the player.
 */
package com.mitario.pbook.selector;

import android.app.Activity;

import androidx.leanback.widget.ListRow;

import com.mitario.commonlib.base.BasePresenterSelector;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.presenter.ImageRowHeaderPresenter;
import com.mitario.pbook.presenter.SelectContentPresenter;
import com.mitario.pbook.presenter.row.ContentListRowPresenter;

public class SelectPresenterSelector extends BasePresenterSelector {

    public static final int MY_TOP_VIEW = 2;
    public static final int SELECT_VIEW = 1;
    public static final int NO_ADD_VIEW = 0;

    /**
     * The row presenter is built without card shadows, without dimming rows on selection and
     * without keeping the child foreground, with ImageRowHeaderPresenter drawing headers;
     * addClassPresenter then pairs it with SelectContentPresenter for ListRow.
     */
    public SelectPresenterSelector(Activity activity, BasePresent basePresent) {
        ContentListRowPresenter rowPresenter=new ContentListRowPresenter(activity,basePresent);
        rowPresenter.setShadowEnabled(false);
        rowPresenter.setSelectEffectEnabled(false);
        rowPresenter.setKeepChildForeground(false);
        rowPresenter.setHeaderPresenter(new ImageRowHeaderPresenter());
        addClassPresenter(ListRow.class, rowPresenter, SelectContentPresenter.class);
    }

}
