/*
 * Sorting SplashIdBean lists with it gives descending floorPrice by swapping compareTo's operands.
 */
package adconfig

import com.example.ad_lib.sdk.bean.SplashIdBean

/** Highest floor price first. */
class SplashIdComparator : Comparator<SplashIdBean> {
    override fun compare(o1: SplashIdBean, o2: SplashIdBean): Int = o2.floorPrice.compareTo(o1.floorPrice)
}
