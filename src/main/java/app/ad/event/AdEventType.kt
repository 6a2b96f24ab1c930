package app.ad.event

// ThinkingTracker reads by ordinal: 0 none, 1 code+message, 2 value, 3 value, 4 none,
// 5 ad type, 6 code+message, 7/8/9 ad type; names past 9 fall through those blocks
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
    REQUEST,
    FILL,
    PRICE,
    BID_RESULT,
    BID_REPORT,
    CLOSE,
    DISMISS,
    LOAD_ERROR,
    SHOW_CALLED,
    BANNER_REMOVED
}
