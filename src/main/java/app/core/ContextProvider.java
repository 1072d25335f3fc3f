package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

/**
 * Contexts derived from a given one: in the app's language, or the activity behind it.
 */
public class ContextProvider {
    /** The context with the app's saved language, for its resources. */
    public static Context getContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(LanguageUtils.getSavedLanguage()));
        return context.createConfigurationContext(config);
    }

    /** The activity behind the context, or null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The activity behind the context, or the context itself when there is none. */
    public static Context wrapContext(Context context) {
        Activity activity = getActivity(context);
        return activity != null ? activity : context;
    }

    /** The lifecycle of the activity behind the context. */
    public static LifecycleOwner wrapLifecycle(Context context) {
        return (LifecycleOwner) getActivity(context);
    }
}
