package com.example.ad_lib.sdk.bean

data class CustomAdConfig(
    var adDescription: String,//广告描述
    var adTitle: String,//广告标题
    var appIconUrl: String,//广告图标
    var appName: String,//应用名称
    var backgroundUrl: String,//广告背景图
    var bannerUrl: String,//广告大图
    var deepLink: String,//推广链接
    var packName: String,//应用包名
    var privacyUrl: String,//隐私协议
    var rating: Float,//广告评分
    var videoUrl: String,//广告视频
    var weight: Double,//广告权重
    var minRam: Double,//最小RAM要求
    var maxRam: Double//最大RAM要求

) {

}
