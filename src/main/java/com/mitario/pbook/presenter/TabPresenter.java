/*
 * Binds tab titles on the home page. A tab whose element value matches a known id has its text
 * cleared and shows a drawable selector as its background. Other tabs show their element name over
 * bg_focus. Which ids count as known depends first on whether Constant.USER_AUTH_MODE is "free"
 * and then, in free mode, on the channel checks from ProjectConfig. Each tab's view stores a tag:
 * the element value for matched ids, or a running bind counter for unmatched tabs outside free
 * mode.
 */
package com.mitario.pbook.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.mitario.commonlib.constant.Constant;
import com.mitario.pbook.R;
import com.mitario.pbook.config.ProjectConfig;
import com.mitario.pbook.entity.HomePageEntity;

public class TabPresenter extends Presenter {
    /**
     * Counts every bind of a TiledListBean across the presenter's lifetime, including rebinds of
     * the same tab, so it is not a position.
     */
    private int index=0;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        if (item instanceof HomePageEntity.DataBean.TiledListBean){
            index ++;
            HomePageEntity.DataBean.TiledListBean tiledListBean=(HomePageEntity.DataBean.TiledListBean)item;
            String value = tiledListBean.getElementValue();
            TextView textView = viewHolder.view.findViewById(R.id.tv_title);
            // Known tab ids show an image background instead of a text title
            if (Constant.USER_AUTH_MODE.equals("free")) {
                // The niuman channel is checked before xinzhiyi, so it wins if both checks were
                // true. If neither matches, the view is not touched at all.
                if (ProjectConfig.isChannelNiuman("dangbei")) {
                    // Only these five values change the view. Any other value leaves text, tag and
                    // background as the layout or an earlier bind left them.
                    if (value.equals("1579772578606616578")) {
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_select);
                    } else if (value.equals("1579772600538632194")) {
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_science);
                    }  else if (value.equals("1579772915073683458")) {
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_children_safe);
                    } else if (value.equals("1579772997038772226")) {
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_knowledge);
                    }else if (value.equals("1579773068333551617")){
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_human_cognitive);
                    }
                }else if (ProjectConfig.isChannelXinzhiyi("dangbei")){
                    if (value.equals("1580522717084389377")) {
                        textView.setText("");
                        textView.setTag(value);
                        textView.setBackgroundResource(R.drawable.selector_tab_title_select);
                    }  else {
                        textView.setTag(value);
                        textView.setText(tiledListBean.getElementName());
                        textView.setBackgroundResource(R.drawable.bg_focus);
                    }
                }

            } else {
                // Needed because one id below hides the title. A recycled view that hid it must be
                // made visible again before the other branches run.
                textView.setVisibility(View.VISIBLE);
                if (value.equals("1566012595352113153")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_select);
                } else if (value.equals("1566012716257120258")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_science);
                } else if (value.equals("1567103207094620162")) {
                    // This tab is hidden but still gets its tag and name, so code that reads tags
                    // or text still finds them.
                    textView.setVisibility(View.GONE);
                    textView.setTag(value);
                    textView.setText(tiledListBean.getElementName());
                } else if (value.equals("1567347983932985346")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_traditional);
                } else if (value.equals("1567459694367215617")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_fairy_tale);
                } else if (value.equals("1567827166194831362")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_knowledge);
                } else if (value.equals("1568044934282350594")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_art);
                } else if (value.equals("1568066989027495938")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_classic);
                } else if (value.equals("1578624153995448321")) {
                    textView.setText("");
                    textView.setTag(value);
                    textView.setBackgroundResource(R.drawable.selector_tab_title_habit);
                } else {
                    // The tag here is an Integer from the counter, not the String id used in every
                    // other branch, so code reading tags must handle both types. Example: known
                    // id, then an unknown tab, gives the unknown tab tag 2, because the known
                    // tab's bind also incremented index.
                    textView.setTag(index);
                    textView.setText(tiledListBean.getElementName());
                    textView.setBackgroundResource(R.drawable.bg_focus);
                }
            }

        }
    }

    /**
     * Nothing is released on unbind; the next bind overwrites text, tag and background only in the
     * branches that set them.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

}
