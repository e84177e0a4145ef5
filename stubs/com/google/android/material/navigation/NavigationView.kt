// Stand-in for Material's navigation drawer view.
package com.google.android.material.navigation

import android.content.Context
import android.widget.FrameLayout

/**
 * Empty body, unlike Material's, which shows a menu and header.
 */
class NavigationView(context: Context) : FrameLayout(context)
