package l0

/** JSON names of the conversions field codes (1-based). */
object ConversionsFieldNames {
    private val dataFields = arrayOf("madid", "app_version")
    private val eventFields = arrayOf("event_name", "event_time", "value")

    fun dataField(field: Int) = dataFields[field - 1]

    fun eventField(field: Int) = eventFields[field - 1]
}
