package app.media.stream

import player.VideoPlayer
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Starts the stream when stopped, stops it when running. */
@Throws(PlayerException::class)
suspend fun VideoPlayer.transition() {
    try {
        suspendCoroutineUninterceptedOrReturn<Any?> {
            if (streaming) VideoPlayer.stopStream(this, it) else VideoPlayer.startStream(this, it)
        }
    } catch (e: Exception) {
        releaseOnError()
        throw PlayerException(e)
    }
}

/** After a failure: stops the stream and closes the camera, keeping the first failure. */
suspend fun VideoPlayer.releaseOnError() {
    runCatching { suspendCoroutineUninterceptedOrReturn<Any?> { VideoPlayer.stopStream(this, it) } }
    runCatching { cameraController.close() }
}
