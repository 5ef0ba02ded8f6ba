package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics service's screen tracker, which can't be had here.
 * It sends nothing: each screen view is recorded, in order, in this process.
 */
public final class Tracker {

    private static final List<String> VIEWS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records one screen view.
     *
     * @param screenName the screen's name
     */
    public void sendView(String screenName) {
        VIEWS.add(screenName);
    }

    /**
     * @return the screen views recorded so far
     */
    public static List<String> views() {
        return VIEWS;
    }
}
