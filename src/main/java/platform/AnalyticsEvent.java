package platform;

import java.util.Locale;

/** The events the game reports by id; the id is the position in this list. */
public enum AnalyticsEvent {
    GAME_STARTED,
    GAME_HINT_REQUEST,
    LEVEL_STARTED,
    LEVEL_COMPLETED,
    PURCHASE_STARTED;

    public static AnalyticsEvent fromId(int id) {
        AnalyticsEvent[] events = values();
        // Any id out of range, negative ones included, gives null.
        return id >= 0 && id < events.length ? events[id] : null;
    }

    public String getEventName() {
        // Locale.ROOT keeps the name fixed, e.g. "game_hint_request", whatever default locale
        // setNativeLocale has set.
        return name().toLowerCase(Locale.ROOT);
    }
}
