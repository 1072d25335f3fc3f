package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.activity.RongWebviewActivity;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's router (the RongCloud IM kit is not served by any registry): opens the
 * chat screen the app registered, with the conversation in the "ConversationType" and "targetId"
 * extras, and web pages in the kit's web screen.
 */
public class RouteUtils {
    public enum RongActivityType { ConversationActivity }

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ConversationActivity);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra("ConversationType", type.name().toLowerCase());
        intent.putExtra("targetId", targetId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    public static void routeToWebActivity(Context context, String url) {
        Intent intent = new Intent(context, RongWebviewActivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
