package com.mirabex.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start, not a test: resolves the manifest's MAIN/LAUNCHER activity, starts it under
 * Robolectric against the server that -Dmirabex.api names and prints the texts its screen shows.
 * Surefire leaves it out unless asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Suppress("UNCHECKED_CAST")
    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }
        println("== $name (server: ${System.getProperty("mirabex.api") ?: "the app's own"})")
        activity.window.decorView.all(TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.forEach { println(it.text) }
    }
}
