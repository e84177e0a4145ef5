package q9

import com.google.android.material.navigation.NavigationView

fun interface NavigationChangeCallback {
    fun onChanged(from: NavigationView?, to: NavigationView?, flag: Boolean)
}
