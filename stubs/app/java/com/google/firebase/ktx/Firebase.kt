// Stand-in for Firebase Dynamic Links (a discontinued service): the link is read from the intent itself.
package com.google.firebase.ktx

object Firebase
