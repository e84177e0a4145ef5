package l0

/** JSON names of the conversions field codes (1-based). */
object h_2 {
    private val dataFields = arrayOf("madid", "app_version")
    private val eventFields = arrayOf("event_name", "event_time", "value")

    fun d(field: Int) = dataFields[field - 1]

    fun c(field: Int) = eventFields[field - 1]
}
