package chat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lookup tables built on first access and kept in static fields. Callers get the shared instances,
 * so any change they make is seen everywhere.
 */
public class EmojiResources {

    public static ArrayList<String> emojiNames;
    public static ArrayList<Integer> iconIds;
    public static HashMap<String, Integer> emojiIds;

    /**
     * Holds 26 names mapped to drawable resource ids. An unknown name gives null from get().
     */
    public static HashMap<String, Integer> getEmojiIds() {

        if (emojiIds == null) {
            emojiIds = new HashMap<>();

            emojiIds.put("qinggua", 2131231375);
            emojiIds.put("meigui", 2131231319);
            emojiIds.put("xiong", 2131231883);
            emojiIds.put("chungao", 2131230843);
            emojiIds.put("xiangshui", 2131232033);

            emojiIds.put("rose", 2131231716);
            emojiIds.put("biao", 2131231860);
            emojiIds.put("shuijingxie", 2131231862);
            emojiIds.put("xiangjiao", 2131232031);
            emojiIds.put("qiaokeli", 2131231374);

            emojiIds.put("xiangbing", 2131232030);
            emojiIds.put("erhuan", 2131230894);
            emojiIds.put("yongyi", 2131232036);
            emojiIds.put("hunsha", 2131231253);
            emojiIds.put("aimashibao", 2131230807);

            emojiIds.put("jiezi", 2131232039);
            emojiIds.put("kiss", 2131231290);
            emojiIds.put("shouzhuo", 2131231861);
            emojiIds.put("chuang", 2131230842);
            emojiIds.put("xianglian", 2131232032);

            emojiIds.put("huangguan", 2131232028);
            emojiIds.put("paoche", 2131230835);
            emojiIds.put("bieshu", 2131230817);
            emojiIds.put("feiji", 2131232038);
            emojiIds.put("youlun", 2131232037);
            emojiIds.put("chengbao", 2131230841);
        }

        return emojiIds;
    }
    public static ArrayList<Integer> getIconIds() {

        // The three ids keep their insertion order, so index 0 is always the first one added.
        if (iconIds == null) {
            iconIds = new ArrayList<>();
            iconIds.add(2131231242);
            iconIds.add(2131231243);
            iconIds.add(2131231244);
        }

        return iconIds;
    }
    public static ArrayList<String> getEmojiNames() {

        // Starts empty, and nothing here adds names, so it stays empty unless a caller fills the
        // shared list.
        if (emojiNames == null) {
            emojiNames = new ArrayList<>();
        }

        return emojiNames;
    }
}
