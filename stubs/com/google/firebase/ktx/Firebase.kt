// Stand-in for Firebase's Kotlin entry object (not the real SDK): the receiver of the
// `Firebase.messaging` and `Firebase.analytics` extension properties.
package com.google.firebase.ktx

object Firebase
