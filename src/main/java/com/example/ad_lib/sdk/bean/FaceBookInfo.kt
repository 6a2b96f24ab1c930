/*
 * Holds an id, name and avatar URL; data class equality compares all three.
 */
package com.example.ad_lib.sdk.bean

data class FaceBookInfo(var id: String, var name: String, var avatarUrl: String)
