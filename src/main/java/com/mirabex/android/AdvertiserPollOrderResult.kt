/*
 * Handles each poll response. An order whose status is active, review or queued is stored on the
 * activity and shown as success, which ends the loop. Any other status, and any failure, posts the
 * same runnable again after 2500 ms unless the activity is destroyed. A successful response with
 * no "order" object schedules nothing.
 */
package com.mirabex.android

import org.json.JSONObject

internal class AdvertiserPollOrderResult(
    private val activity: AdvertiserActivity,
    private val runnable: AdvertiserPollRunnable,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(result: Result<JSONObject>) {
        if (result.isSuccess) {
            val order = result.getOrThrow().optJSONObject("order")
            if (order != null) {
                val s = order.optString("status", "")
                // A missing status reads as "" and so keeps the polling going.
                if (s in listOf("active", "review", "queued")) {
                    activity.order = order
                    activity.showSuccess(order)
                } else if (!activity.isDestroyed) {
                    activity.handler.postDelayed(runnable, 2500)
                }
            }
        }
        if (result.exceptionOrNull() != null && !activity.isDestroyed) {
            activity.handler.postDelayed(runnable, 2500)
        }
    }
}
