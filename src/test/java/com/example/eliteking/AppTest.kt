package com.example.eliteking

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.StubBackend
import com.example.eliteking.Api.RetrofitBuilder
import com.example.eliteking.activity.MainActivity
import com.example.eliteking.misc.CommonSharedPref
import com.example.eliteking.model.DataX
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, a frame at a time, until no back-end call is in flight and nothing is due. */
fun settle() {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        looper.idleFor(Duration.ofMillis(16))
        if (RetrofitBuilder.client.dispatcher().runningCallsCount() == 0 && looper.isIdle) return
        Thread.sleep(10)
    }
    fail("back-end calls still running")
}

/** Each test gets its own stub back-end, freshly seeded, on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(0).start()
        System.setProperty("eliteking.base_url", "http://localhost:${backend.port}/")
    }

    @After
    fun stopBackend() = backend.stop()

    /** Saves the back-end's first user as the signed-in one. */
    fun saveUser() = CommonSharedPref(RuntimeEnvironment.getApplication())
        .saveuser(Gson().fromJson(Gson().toJson(backend.users[0]), DataX::class.java))

    /** The home screen for the saved user, once its calls have answered. */
    fun home(): MainActivity {
        saveUser()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
    }

    /** The activities that this one has started since the last look, oldest first. */
    fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().asReversed()
}
