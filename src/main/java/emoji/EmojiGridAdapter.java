/*
 * Adapts a string array into grid cells for one emoji page: each cell shows the string as text,
 * except index 27, which shows the delete icon as its background. Recycled views keep their
 * TextView in a ViewHolder tag to avoid repeated lookups.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu.buboo.R;

public class EmojiGridAdapter extends BaseAdapter {
    public Context context;
    public String[] emojis;
    public EmojiGridAdapter(Context context, String[] emojis) {
        this.context = context;
        this.emojis = emojis;
    }
    @Override
    public int getCount() {
        return emojis == null ? 0 : emojis.length;
    }
    @Override
    public String getItem(int position) {
        // getCount returns 0 for a null array, so a grid does not request items then; a position
        // past the array end throws.
        return emojis == null ? "" : emojis[position];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a holder attached as its tag, and a recycled view reuses that holder, so
        // both branches reach the same TextView.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_emoji_grid, null);
            viewHolder.textView = convertView.findViewById(R.id.tv_emoji_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last cell of each page is the delete key
        if (position == 27) {
            // EmojiPagerAdapter puts "del" at index 27 of each page array; that text is not set
            // here, so only the icon shows.
            viewHolder.textView.setBackgroundResource(R.drawable.emoji_delete);
        } else {
            viewHolder.textView.setText(getItem(position));
        }
        return convertView;
    }
    public static class ViewHolder {
        public TextView textView;
    }
}
