// Stand-in for the Google Cast framework's CastOptions (play-services-cast-framework), which no
// registry here serves: only the builder calls and getters the app and its tests use.
package com.google.android.gms.cast.framework

class CastOptions private constructor(
    val receiverApplicationId: String,
    val stopReceiverApplicationWhenEndingSession: Boolean,
) {
    class Builder {
        private var receiverApplicationId: String = ""
        private var stopReceiverApplicationWhenEndingSession: Boolean = false

        fun setReceiverApplicationId(receiverApplicationId: String): Builder = apply {
            this.receiverApplicationId = receiverApplicationId
        }

        fun setStopReceiverApplicationWhenEndingSession(stop: Boolean): Builder = apply {
            stopReceiverApplicationWhenEndingSession = stop
        }

        fun build(): CastOptions =
            CastOptions(receiverApplicationId, stopReceiverApplicationWhenEndingSession)
    }
}
