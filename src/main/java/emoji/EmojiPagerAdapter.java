/*
 * Builds a ViewPager of emoji grid pages from the emo.json asset and reports taps to one listener.
 * The constructor first loads the JSON array of strings, then splits it into pages of 27 emojis,
 * each followed by a "del" cell rendered by EmojiGridAdapter. A tap on any cell passes its string,
 * including "del", to OnEmojiClickListener. attachIndicator adds one dot per page and widens the
 * dot of the selected page. Pages are built once and reused: instantiateItem and destroyItem only
 * add them to and remove them from the container.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EmojiPagerAdapter extends PagerAdapter {
    public List<View> pages;
    public String[] emojis;
    public Context context;
    public OnEmojiClickListener listener;
    /**
     * loadEmojis must run first because createPages reads the emojis field; the listener can be
     * set later since taps read it at click time.
     */
    public EmojiPagerAdapter(Context context){
        super();
        this.context=context;
        this.emojis=loadEmojis();
        this.pages=createPages();
    }

    /**
     * Returns null when the asset cannot be read or parsed, or when the array is empty; otherwise
     * it returns one string per array element, in order.
     */
    public String[] loadEmojis(){
        InputStream is=null;
        String[] mListEmojis=null;
        BufferedReader bufReader=null;
        try {
            is=context.getAssets().open("emo.json");
            StringBuffer sb=new StringBuffer();
            bufReader=new BufferedReader(new InputStreamReader(is));
            String line="";
            // Each line gets "\r\n" appended, which the JSON parser treats as whitespace.
            while((line=bufReader.readLine())!=null){
                sb.append(line);
                sb.append("\r\n");
            }
            JSONArray rootArray=new JSONArray(sb.toString());
            Log.v("emojiVp",rootArray.length()+"表情个数");
            if(rootArray.length()>0){
                mListEmojis=new String[rootArray.length()];
                for(int i=0;i<rootArray.length();i++){
                    mListEmojis[i]=rootArray.optString(i);
                    Log.v("emojiVp",mListEmojis[i]);
                }
            }
        }catch (Exception e){
            // Any failure is only printed; the method then returns null, because the array is
            // assigned only after parsing succeeds.
            e.printStackTrace();
        }finally {
            try {
                if(bufReader!=null){
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mListEmojis;
    }
    /**
     * Returns null for a missing or empty emoji list; getCount turns that into zero pages.
     */
    public List<View> createPages() {
        int counter = 0;
        int limit = 27;
        int columns = 7;
        int pages = 0;
        if (emojis == null || emojis.length <= 0) {
            return null;
        }
        List<View> views = new ArrayList<View>();
        // Integer division keeps only full pages; for 60 emojis this gives 2 pages that show
        // indexes 0–53, and the last 6 get no page. Fewer than 27 emojis gives an empty list.
        pages = emojis.length / limit;
        while (counter < pages) {
            GridView page = new GridView(context);
            page.setNumColumns(columns);
            page.setSelector(new ColorDrawable(Color.TRANSPARENT));
            page.setCacheColorHint(0);
            page.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            page.setGravity(Gravity.CENTER);
            // Each page holds 27 emojis followed by a delete cell
            String[] value = new String[limit + 1];
            // Page n copies emojis n*27 through n*27+26; for example, page 1 takes indexes 27–53.
            System.arraycopy(emojis, counter * limit, value, 0, limit);
            value[limit]="del";
            page.setAdapter(new EmojiGridAdapter(context, value));
            page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's getItem returns the cell's string, so the delete cell reports
                    // "del" and the listener must tell it apart from emojis.
                    String value = (String) parent.getAdapter().getItem(position);
                    if (listener != null) {
                        listener.onEmojiClick(value);
                    }
                }
            });
            views.add(page);
            counter++;
        }
        return views;
    }

    public static interface OnEmojiClickListener{
        void onEmojiClick(String emoji);
    }
    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
    /**
     * Call this once after construction: each call adds another set of dots. The widths and
     * heights are layout pixels: 7×7 for normal dots and 29×7 for the selected one, with a 10px
     * right margin.
     */
    public  void attachIndicator(final ViewPager viewPager,final LinearLayout indicator){
        int size=getCount();
        int normal_width=7;
        int selected_width=29;
        int height=7;
        LinearLayout.LayoutParams params;
        for (int i=0;i<size;i++){
            ImageView image=new ImageView(context);
            image.setImageResource(R.drawable.emoji_indicator_dot);
            params=new LinearLayout.LayoutParams(normal_width, height);
            params.setMargins(0,0,10,0);
            // Page 0 starts wide because the pager opens on it before any page-selected event
            // arrives.
            if(i==0){
                params=new LinearLayout.LayoutParams(selected_width,height);
                params.setMargins(0,0,10,0);
            }
            indicator.addView(image,params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The guard skips updates when there are no pages, since then no dots were added.
                if (indicator != null && indicator.getChildCount() > 0) {
                    int normal_width = 7;
                    int selected_width = 29;
                    int height = 7;
                    LinearLayout.LayoutParams params;
                    for (int j = 0; j < indicator.getChildCount(); j++) {
                        ImageView point = (ImageView) indicator.getChildAt(j);
                        point.setImageResource(R.drawable.emoji_indicator_dot);
                        params = new LinearLayout.LayoutParams(normal_width, height);
                        params.setMargins(0, 0, 10, 0);
                        indicator.getChildAt(j).setLayoutParams(params);
                    }
                    params = new LinearLayout.LayoutParams(selected_width, height);
                    params.setMargins(0, 0, 10, 0);
                    // This assumes the pager and the indicator have the same count, which holds
                    // when the dots come from this adapter's getCount.
                    indicator.getChildAt(position).setLayoutParams(params);
                }
            }
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page stays in the pages list and is added again by
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view comes from the prebuilt list, so it must be detached from any earlier container
        // before it is added here again.
        View pageView = pages.get(position);
        if (pageView != null) {
            container.addView(pageView);
        }
        return pageView;
    }
}
