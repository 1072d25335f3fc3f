/*
 * Lazily builds static lookup tables of drawable resources: emoji keys mapped to drawable ids, the
 * guide page images, and a list of emoji names. Each getter creates its collection on the first
 * call and returns that same object afterwards, so changes a caller makes persist for later
 * callers. The fields are public, so a caller can also assign them directly and skip the lazy
 * setup.
 */
package chat;

import com.bu.buboo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiResources {

    public static ArrayList<String> emojiNames;
    public static ArrayList<Integer> iconIds;
    public static HashMap<String, Integer> emojiIds;

    public static HashMap<String, Integer> getEmojiIds() {

        // Builds 26 entries once; a key that is not in this table returns null from get, so
        // callers must handle unknown names.
        if (emojiIds == null) {
            emojiIds = new HashMap<>();

            emojiIds.put("qinggua", R.drawable.emoji_qinggua);
            emojiIds.put("meigui", R.drawable.emoji_meigui);
            emojiIds.put("xiong", R.drawable.emoji_xiong);
            emojiIds.put("chungao", R.drawable.emoji_chungao);
            emojiIds.put("xiangshui", R.drawable.emoji_xiangshui);

            emojiIds.put("rose", R.drawable.emoji_rose);
            emojiIds.put("biao", R.drawable.emoji_biao);
            emojiIds.put("shuijingxie", R.drawable.emoji_shuijingxie);
            emojiIds.put("xiangjiao", R.drawable.emoji_xiangjiao);
            emojiIds.put("qiaokeli", R.drawable.emoji_qiaokeli);

            emojiIds.put("xiangbing", R.drawable.emoji_xiangbing);
            emojiIds.put("erhuan", R.drawable.emoji_erhuan);
            emojiIds.put("yongyi", R.drawable.emoji_yongyi);
            emojiIds.put("hunsha", R.drawable.emoji_hunsha);
            emojiIds.put("aimashibao", R.drawable.emoji_aimashibao);

            emojiIds.put("jiezi", R.drawable.emoji_jiezi);
            emojiIds.put("kiss", R.drawable.emoji_kiss);
            emojiIds.put("shouzhuo", R.drawable.emoji_shouzhuo);
            emojiIds.put("chuang", R.drawable.emoji_chuang);
            emojiIds.put("xianglian", R.drawable.emoji_xianglian);

            emojiIds.put("huangguan", R.drawable.emoji_huangguan);
            emojiIds.put("paoche", R.drawable.emoji_paoche);
            emojiIds.put("bieshu", R.drawable.emoji_bieshu);
            emojiIds.put("feiji", R.drawable.emoji_feiji);
            emojiIds.put("youlun", R.drawable.emoji_youlun);
            emojiIds.put("chengbao", R.drawable.emoji_chengbao);
        }

        return emojiIds;
    }
    public static ArrayList<Integer> getIconIds() {

        // Holds the three guide page images in display order, so index 0 is the first page.
        if (iconIds == null) {
            iconIds = new ArrayList<>();
            iconIds.add(R.drawable.guide_page_1);
            iconIds.add(R.drawable.guide_page_2);
            iconIds.add(R.drawable.guide_page_3);
        }

        return iconIds;
    }
    public static ArrayList<String> getEmojiNames() {

        // Only an empty list is created here; names must be added by callers, and a list assigned
        // to the field earlier is returned as is.
        if (emojiNames == null) {
            emojiNames = new ArrayList<>();
        }

        return emojiNames;
    }
}
