/* Stand-in for an analytics service: keeps the events and the current screen it is given. */
package analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsService {

    /** Each event as "name|params|timed". */
    public static final List<String> events = new ArrayList<>();
    public static String currentScreen;

    public static void logEvent(String name, String params, boolean timed) {
        events.add(name + "|" + params + "|" + timed);
    }

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }
}
