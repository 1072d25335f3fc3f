/*
 * Lists report reasons by name and colors the selected reason purple and the others white, so a
 * rebind after a selection change updates the highlight.
 */
package com.bu.buboo.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.bean.ReportItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ReportDialogAdapter extends BaseQuickAdapter<ReportItem, BaseViewHolder> {
    public ReportDialogAdapter() {
        super(R.layout.item_report_dialog);
    }

    @Override
    public void convert(BaseViewHolder helper, ReportItem item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // Both colors are set on every bind, so recycled rows never keep a stale highlight.
        String color = item.isSelected() ? "#B553FF" : "#FFFFFF";
        tvName.setTextColor(Color.parseColor(color));
    }
}
