/*
 * Builds the background call that fetches one ad order by id with the activity's token;
 * AdvertiserPollRunnable runs it through UiUtils.bg.
 */
package com.mirabex.android

import com.mirabex.android.data.ApiClient

import org.json.JSONObject

internal class AdvertiserPollOrderCall(
    private val activity: AdvertiserActivity,
    private val id: Int,
) : () -> JSONObject {
    override fun invoke(): JSONObject = ApiClient.adOrder(activity.token, id)
}
