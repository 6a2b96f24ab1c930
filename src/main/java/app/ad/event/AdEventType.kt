package app.ad.event

// ThinkingTracker tracks the ten events in this order; APP_START and BANNER_REMOVED it does not track
enum class AdEventType {
    START,
    ERROR,
    REVENUE,
    VALUE,
    LOAD_TIMEOUT,
    SHOW,
    SHOW_FAIL,
    SKIP,
    COMPLETE,
    SHOW_START,
    APP_START,
    BANNER_REMOVED
}
