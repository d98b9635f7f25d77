/*
 * Routes a preview surface and the encoder's recording surface to the camera controller, then
 * binds the named source.
 */
package app.media.stream

import android.view.Surface
import player.VideoPlayer

@Throws(PlayerException::class)
suspend fun VideoPlayer.setSurface(surface: Surface, source: String) {
    try {
        val controller = cameraController
        controller.previewSurface = surface
        controller.recordSurface = surfaceEncoder?.recorder?.inputSurface
        controller.bindSource(source, autoAudio = false)
    } catch (e: Exception) {
        // Any failing step triggers releaseOnError before the exception is rethrown wrapped in
        // PlayerException.
        releaseOnError()
        throw PlayerException(e)
    }
}
