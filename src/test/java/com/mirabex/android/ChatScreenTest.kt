package com.mirabex.android

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirabex.android.databinding.ActivityMainBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val backend = Backend()

    @After fun tearDown() = backend.close()

    @Test fun welcomeShowsFourRecommendations() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = ActivityMainBinding.bind(a.findViewById<View>(R.id.drawer))
        until { b.recList.adapter?.itemCount == 4 }
        assertEquals(View.VISIBLE, b.welcome.visibility)
    }
}
