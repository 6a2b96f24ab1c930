/*
 * Sorting PromotionBean lists with it gives descending weight by swapping compareTo's operands.
 */
package adconfig

import com.example.ad_lib.sdk.bean.PromotionBean

/** Highest weight first. */
class PromotionComparator : Comparator<PromotionBean> {
    override fun compare(o1: PromotionBean, o2: PromotionBean): Int = o2.weight.compareTo(o1.weight)
}
