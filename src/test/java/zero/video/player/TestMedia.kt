package zero.video.player

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.file.Files
import zero.video.player.device.MediaStoreProvider

/** A media folder of real files under a temporary root, indexed by the MediaStore stand-in. */
class TestMedia {
    val root: File = Files.createTempDirectory("media").toFile()
    val provider: MediaStoreProvider = MediaStoreProvider.register(root)

    /** A file of the given size that is no MP4 (its header columns stay empty). */
    fun file(path: String, size: Int = 1000): File =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    /** An MP4 whose header gives the duration and picture size. */
    fun mp4(path: String, durationMs: Int = 60_000, width: Int = 1280, height: Int = 720): File {
        val mvhd = box("mvhd") { int(0); int(0); int(0); int(1000); int(durationMs); int(0x10000); short(0x100); pad(10); matrix(); pad(24); int(2) }
        val tkhd = box("tkhd") { int(7); int(0); int(0); int(1); int(0); int(durationMs); pad(8); pad(8); matrix(); int(width shl 16); int(height shl 16) }
        val hdlr = box("hdlr") { int(0); int(0); write("vide".toByteArray()); pad(12); pad(1) }
        val moov = box("moov") { write(mvhd); write(box("trak") { write(tkhd); write(box("mdia") { write(hdlr) }) }) }
        return File(root, path).apply { parentFile!!.mkdirs(); writeBytes(box("ftyp") { write("isom".toByteArray()); int(0) } + moov) }
    }

    private fun box(type: String, body: DataOutputStream.() -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream().also { DataOutputStream(it).body() }.toByteArray()
        return ByteArrayOutputStream().also { out ->
            DataOutputStream(out).apply { writeInt(bytes.size + 8); write(type.toByteArray()); write(bytes) }
        }.toByteArray()
    }

    private fun DataOutputStream.int(v: Int) = writeInt(v)
    private fun DataOutputStream.short(v: Int) = writeShort(v)
    private fun DataOutputStream.pad(n: Int) = write(ByteArray(n))
    private fun DataOutputStream.matrix() = intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).forEach { writeInt(it) }
}
