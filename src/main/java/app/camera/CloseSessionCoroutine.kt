/*
 * Closes the held session and device, records the given camera id, then calls reopen only if a
 * reopen was pending.
 */
package app.camera

internal suspend fun closeSessionCoroutine(controller: CameraController, cameraId: String) {
    // Both flags are read before reopenPending is cleared, so the reopen decision survives the
    // reset.
    val wasActive = controller.wasActive
    val reopenPending = controller.reopenPending

    controller.reopenPending = false
    val holder = controller.holder
    holder.request = null
    holder.session?.close()
    holder.session = null
    holder.device?.close()
    holder.device = null
    controller.cameraId = cameraId
    if (reopenPending) controller.reopen(cameraId, wasActive)
}
