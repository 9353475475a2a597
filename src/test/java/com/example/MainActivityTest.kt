/*
 * Launches the activity, waits for the catalogue to appear, and saves the whole window as a PNG.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, so the saved bitmap is not blank.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** The start: logo and seeded catalogue on screen, saved to target/screenshots/main.png. */
    @Test
    fun showsLogoAndCatalogue() {
        // The list fills only once the database delivers the catalogue, so the test polls for up
        // to 10 seconds for a listed title.
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Hills Estate Villa").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("HLE").assertExists()

        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/main.png")
        // The folder is created relative to the working directory if needed. The PNG quality
        // argument has no effect on lossless PNG output.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
