/*
 * Builds the background call that takes one advertiser campaign offline, using the activity's
 * token and the given id.
 */
package com.mirabex.android

import com.mirabex.android.data.ApiClient

import org.json.JSONObject

internal class AdvertiserOfflineCall(
    private val activity: AdvertiserActivity,
    private val id: Int,
) : () -> JSONObject {
    override fun invoke(): JSONObject = ApiClient.adOffline(activity.token, id)
}
