/*
 * Maps 1-based enum codes to 0-based ordinals; for example, code 3 is ordinal 2.
 */
package g0

/** Int-coded enums: values run 1..n. */
object IntEnums {
    fun ordinal(v: Int) = v - 1

    fun values(n: Int) = IntArray(n) { it + 1 }
}
