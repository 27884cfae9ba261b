package com.example.eliteking

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubBackend
import com.example.eliteking.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (see README): runs the stub back-end on its default port, launches
 * LoginActivity as the launcher does, prints the texts that the screen shows and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val backend = StubBackend().start()
        try {
            val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get().window.decorView
            settle()
            fun show(view: View) {
                if (view is TextView && view.isShown) println(view.text.ifEmpty { view.hint ?: "" })
                if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
            }
            show(screen)
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            backend.stop()
        }
    }
}
