package m4

enum class a_2(@JvmField val b: String) { USER_DATA("ud"), ADVERTISER_ID("advertiser_id"), APP_VERSION("app_version") }

enum class j_2(@JvmField val b: String) { EVENT_NAME("_eventName"), EVENT_TIME("_logTime"), VALUE_TO_SUM("_valueToSum") }

enum class i_2(@JvmField val b: String) { PURCHASE("Purchase"), ADD_TO_CART("AddToCart") }

/** Section [a] (1 user data, 2 app data, 0 none) and field [b] (l0.h_2.d) of a parameter. */
class d_2(@JvmField val a: Int, @JvmField val b: Int)

/** Section [a] (0 event field, 3 custom_data) and field [b] (l0.h_2.c) of an event parameter. */
class c_2(@JvmField val a: Int, @JvmField val b: Int)

object e_2 {
    @JvmField
    val a = mapOf(a_2.USER_DATA to d_2(1, 0), a_2.ADVERTISER_ID to d_2(1, 1), a_2.APP_VERSION to d_2(2, 2))

    @JvmField
    val b = mapOf(j_2.EVENT_NAME to c_2(0, 1), j_2.EVENT_TIME to c_2(0, 2), j_2.VALUE_TO_SUM to c_2(3, 3))

    /** App event names to their conversions names; null: known, but without one. */
    @JvmField
    val c = mapOf("fb_mobile_purchase" to i_2.PURCHASE, "fb_mobile_add_to_cart" to i_2.ADD_TO_CART, "fb_mobile_deactivated_app" to null)

    /** The value to sum becomes a number; other values pass as they are. */
    fun a(value: Any, key: String): Any? = if (key == j_2.VALUE_TO_SUM.b) value.toString().toDouble() else value
}
