/*
 * Five share choices: four named services plus a system option.
 */
package com.example.ad_lib.sdk.enums

enum class ShareMethod {
    Type_Messenger,
    Type_WhatsApp,
    Type_FaceBook,
    Type_Twitter,
    Type_System
}
