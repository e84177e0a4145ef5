package m4

enum class UserAndAppDataField(@JvmField val rawValue: String) { USER_DATA("ud"), ADVERTISER_ID("advertiser_id"), APP_VERSION("app_version") }

enum class CustomEventField(@JvmField val rawValue: String) { EVENT_NAME("_eventName"), EVENT_TIME("_logTime"), VALUE_TO_SUM("_valueToSum") }

enum class ConversionsEventName(@JvmField val rawValue: String) { PURCHASE("Purchase"), ADD_TO_CART("AddToCart") }

/** [section] (1 user data, 2 app data, 0 none) and [field] (l0.ConversionsFieldNames.dataField) of a parameter. */
class UserAndAppDataMapping(@JvmField val section: Int, @JvmField val field: Int)

/** [section] (0 event field, 3 custom_data) and [field] (l0.ConversionsFieldNames.eventField) of an event parameter. */
class CustomEventMapping(@JvmField val section: Int, @JvmField val field: Int)

object ConversionsMappings {
    @JvmField
    val userAndAppData = mapOf(
        UserAndAppDataField.USER_DATA to UserAndAppDataMapping(1, 0), UserAndAppDataField.ADVERTISER_ID to UserAndAppDataMapping(1, 1),
        UserAndAppDataField.APP_VERSION to UserAndAppDataMapping(2, 2),
    )

    @JvmField
    val customEvents = mapOf(
        CustomEventField.EVENT_NAME to CustomEventMapping(0, 1), CustomEventField.EVENT_TIME to CustomEventMapping(0, 2),
        CustomEventField.VALUE_TO_SUM to CustomEventMapping(3, 3),
    )

    /** App event names to their conversions names; null: known, but without one. */
    @JvmField
    val eventNames = mapOf("fb_mobile_purchase" to ConversionsEventName.PURCHASE, "fb_mobile_add_to_cart" to ConversionsEventName.ADD_TO_CART, "fb_mobile_deactivated_app" to null)

    /** The value to sum becomes a number; other values pass as they are. */
    fun normalizeValue(value: Any, key: String): Any? = if (key == CustomEventField.VALUE_TO_SUM.rawValue) value.toString().toDouble() else value
}
