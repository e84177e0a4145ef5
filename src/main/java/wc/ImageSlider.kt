/*
 * Pairs a ViewPager with the item list it pages through, kept in its own SliderPages holder.
 */
package wc

import androidx.viewpager.widget.ViewPager

class SliderPages(@JvmField val items: List<Any?>)

/** An image slider: [pager] over [pages]. */
class ImageSlider(@JvmField val pager: ViewPager, @JvmField val pages: SliderPages)
