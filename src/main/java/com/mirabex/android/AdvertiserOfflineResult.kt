/*
 * When the offline call succeeds, it shows a toast in the current language and reloads the list
 * for the activity's listScope. When the call fails, it shows the error text shortened by
 * UiUtils.err.
 */
package com.mirabex.android

import org.json.JSONObject

internal class AdvertiserOfflineResult(private val activity: AdvertiserActivity) :
    (Result<JSONObject>) -> Unit {
    override fun invoke(result: Result<JSONObject>) {
        if (result.isSuccess) {
            UiUtils.toast(activity, activity.t("广告已下架", "Campaign taken offline"))
            activity.loadList(activity.listScope)
        }
        result.exceptionOrNull()?.let { UiUtils.toast(activity, UiUtils.err(it)) }
    }
}
