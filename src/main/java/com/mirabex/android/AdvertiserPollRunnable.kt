/*
 * Each run counts one poll on the activity and, for at most 73 runs, starts a background order
 * fetch. The result handler for that fetch may post this same runnable again.
 */
package com.mirabex.android

internal class AdvertiserPollRunnable(private val activity: AdvertiserActivity, private val id: Int) :
    Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        activity.pollCount++
        if (activity.pollCount > 73) return
        UiUtils.bg(activity, AdvertiserPollOrderCall(activity, id), AdvertiserPollOrderResult(activity, this))
    }
}
