// Stand-in for AndroidX's ViewPager: only the index of the page shown.
package androidx.viewpager.widget

class ViewPager {
    /**
     * A plain field here, unlike ViewPager, whose setter moves to the page through its adapter.
     */
    var currentItem = 0
}
