package events;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events through EventBus as sticky events, so a screen that is stopped gets them when
 * it registers again; its subscriber removes the event once handled.
 */
public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
