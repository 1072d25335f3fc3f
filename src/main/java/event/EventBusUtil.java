package event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventBusUtil {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
