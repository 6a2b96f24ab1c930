package com.example.ad_lib.sdk.bean

/** Gson target for rows like [["0.5","id"], ...]. */
class PromotionWeightList : ArrayList<ArrayList<String>>()
