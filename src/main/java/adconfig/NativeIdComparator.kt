/*
 * Sorting NativeIdBean lists with it gives descending floorPrice by swapping compareTo's operands.
 */
package adconfig

import com.example.ad_lib.sdk.bean.NativeIdBean

/** Highest floor price first. */
class NativeIdComparator : Comparator<NativeIdBean> {
    override fun compare(o1: NativeIdBean, o2: NativeIdBean): Int = o2.floorPrice.compareTo(o1.floorPrice)
}
