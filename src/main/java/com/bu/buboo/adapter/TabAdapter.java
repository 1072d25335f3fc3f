/*
 * Draws tab titles that show which tab is checked. A checked tab gets bold blue text and a visible
 * underline, and an unchecked tab gets regular grey text with the underline hidden.
 */
package com.bu.buboo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.bean.TabItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TabAdapter extends BaseQuickAdapter<TabItem, BaseViewHolder> {
    public TabAdapter() {
        super(R.layout.item_tab);
    }

    @Override
    public void convert(BaseViewHolder helper, TabItem item) {
        TextView textView = helper.getView(R.id.tv_text);
        textView.setText(item.getTabTitle());
        // Starts from the unchecked style and overrides it only for the checked tab, so each bind
        // sets color, weight and underline explicitly.
        String color = "#5A5E72";
        int fontStyle = Typeface.NORMAL;; // 字体正常样式
        if (item.isCheck()) {
            helper.setVisible(R.id.view_line, true);
            fontStyle = Typeface.BOLD; // 字体加粗样式
            color = "#4847FA";
        } else {
            helper.setVisible(R.id.view_line, false);
        }
        textView.setTextColor(Color.parseColor(color));
        textView.setTypeface(Typeface.defaultFromStyle(fontStyle));
    }
}
