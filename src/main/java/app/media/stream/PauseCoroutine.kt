/*
 * Exposes pause as a suspending call that simply returns transition().
 */
package app.media.stream

import player.VideoPlayer

@Throws(PlayerException::class)
suspend inline fun VideoPlayer.pause() = transition()
