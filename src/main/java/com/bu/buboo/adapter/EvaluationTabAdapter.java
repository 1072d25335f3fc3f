/*
 * Draws one evaluation tab per item. A checked tab gets the selected background and bold text, and
 * an unchecked tab gets the normal background and regular text. The text is white in both states.
 */
package com.bu.buboo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.bean.EvaluationTab;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class EvaluationTabAdapter extends BaseQuickAdapter<EvaluationTab, BaseViewHolder> {

    public EvaluationTabAdapter( ) {
        super(R.layout.item_evaluation_tab);
    }

    @Override
    public void convert(BaseViewHolder helper, EvaluationTab item) {
        // Background and typeface are set in both branches, so a recycled row never keeps the
        // previous item's selected look.
        TextView textView = helper.getView(R.id.tv_text);
        textView.setText(item.getName());
        int fontStyle;
        if (item.isCheck()) {
            textView.setBackgroundResource(R.drawable.bu_evaluation_selected_bg_shp);
            fontStyle = Typeface.BOLD; // 字体加粗样式
        } else {
            textView.setBackgroundResource(R.drawable.bu_evaluation_normal_bg);
            fontStyle = Typeface.NORMAL; // 字体正常样式
        }
        textView.setTypeface(Typeface.defaultFromStyle(fontStyle));
        // White in both states; only the background and weight show which tab is selected.
        textView.setTextColor(Color.parseColor("#FFFFFF"));
    }
}
