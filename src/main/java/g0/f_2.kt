package g0

/** Int-coded enums: values run 1..n. */
object f_2 {
    fun c(v: Int) = v - 1

    fun d(n: Int) = IntArray(n) { it + 1 }
}
