/*
 * Device stand-in, for runs only: the start command. `mvn test -Dtest=Start -Dmedia=DIR` registers
 * the MediaStore stand-in over DIR, taps the app's icon through Launcher, prints the screen it
 * reaches (title and each visible row's texts) and writes it to target/screen.png.
 */
package zero.video.player.device

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        val media = System.getProperty("media") ?: error("name the media folder: -Dmedia=DIR")
        MediaStoreProvider.register(File(media).absoluteFile)
        val activity = Launcher.launch()
        println("Screen: " + activity.javaClass.simpleName)
        println("Title: " + ((activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title))
        printRows(activity.window.decorView)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }

    private fun printRows(view: View) {
        if (view is RecyclerView) {
            for (i in 0 until view.childCount) println("Row: " + texts(view.getChildAt(i)).joinToString(" | "))
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) printRows(view.getChildAt(i))
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
