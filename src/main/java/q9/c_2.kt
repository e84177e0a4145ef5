package q9

import com.google.android.material.navigation.NavigationView

fun interface c_2 {
    fun b(from: NavigationView?, to: NavigationView?, flag: Boolean)
}
