// Stand-in for the Facebook SDK's log categories.
package com.facebook

/**
 * Only two values here; the SDK's enum has more, such as REQUESTS.
 */
enum class LoggingBehavior { DEVELOPER_ERRORS, APP_EVENTS }
