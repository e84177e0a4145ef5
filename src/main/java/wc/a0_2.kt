package wc

import androidx.viewpager.widget.ViewPager

class SliderPages(@JvmField val d: List<Any?>)

/** An image slider: pager [g] over pages [h]. */
class a0_2(@JvmField val g: ViewPager, @JvmField val h: SliderPages)
