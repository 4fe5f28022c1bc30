// Stand-in for Firebase's com.google.firebase.ktx.Firebase: the receiver the Kotlin extensions
// (Firebase.dynamicLinks …) hang on.
package com.google.firebase.ktx

object Firebase
