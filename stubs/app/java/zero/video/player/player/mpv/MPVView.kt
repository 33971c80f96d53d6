// Stand-in for the mpv renderer view (the libmpv-backed MPVView the player screen draws video in).
// It decodes nothing: it keeps the playlist and the current file, reads the duration, picture size
// and track counts from an MP4 file's boxes (anything else, such as a URL, gives 0), lets the
// position run with SystemClock.uptimeMillis() times the speed while playing, and keeps the
// settings PlayerActivity sets and reads back.
package zero.video.player.player.mpv

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceView
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

class MPVView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {
    var playlist: List<String> = emptyList()
        private set
    var playlistPos = 0
        private set
    val currentFile: String?
        get() = playlist.getOrNull(playlistPos)

    /** Milliseconds; 0 when unknown. */
    var duration = 0L
        private set
    var videoWidth = 0
        private set
    var videoHeight = 0
        private set
    private var audioTracks = 0
    private var subTracks = 0

    /** Track numbers from 1; 0 means off. */
    private var aid = 0
    private var sid = 0

    var mute = false
    var loop = false
    var aspect = "-1"
    var hwdec = true

    // The position is base at the uptime since, moving on from there while not paused.
    private var base = 0L
    private var since = 0L
    var paused = false
        set(value) { rebase(); field = value }
    var speed = 1.0
        set(value) { rebase(); field = value }
    var reverse = false
        set(value) { rebase(); field = value }

    /** Milliseconds, kept within the duration (wrapping round when looping). */
    val timePos: Long
        get() {
            val run = if (paused) 0L else ((SystemClock.uptimeMillis() - since) * speed).toLong()
            val pos = base + if (reverse) -run else run
            if (duration <= 0) return maxOf(pos, 0L)
            if (loop) return pos.mod(duration)
            return pos.coerceIn(0L, duration)
        }

    private fun rebase() {
        base = timePos
        since = SystemClock.uptimeMillis()
    }

    fun seekTo(ms: Long) {
        base = if (duration > 0) ms.coerceIn(0L, duration) else maxOf(ms, 0L)
        since = SystemClock.uptimeMillis()
    }

    fun loadPlaylist(files: List<String>, index: Int) {
        playlist = files
        playlistPlay(index)
    }

    fun playlistPlay(index: Int) {
        playlistPos = index
        readMp4(playlist[index])
        aid = if (audioTracks > 0) 1 else 0
        sid = 0
        paused = false
        seekTo(0)
    }

    fun cycleAudio() {
        aid = (aid + 1) % (audioTracks + 1)
    }

    fun cycleSub() {
        sid = (sid + 1) % (subTracks + 1)
    }

    private fun readMp4(path: String) {
        duration = 0; videoWidth = 0; videoHeight = 0; audioTracks = 0; subTracks = 0
        val file = File(path)
        if (!file.isFile) return
        RandomAccessFile(file, "r").use { f ->
            var at = 0L
            while (at + 8 <= f.length()) {
                f.seek(at)
                var size = f.readInt().toLong() and 0xffffffffL
                val type = ByteArray(4).also { f.readFully(it) }
                if (size == 1L) size = f.readLong() else if (size == 0L) size = f.length() - at
                if (size < 8) return
                if (String(type, Charsets.US_ASCII) == "moov") {
                    val body = ByteArray((at + size - f.filePointer).toInt())
                    f.readFully(body)
                    walk(ByteBuffer.wrap(body))
                    return
                }
                at += size
            }
        }
    }

    // Reads the boxes inside moov: mvhd for the duration, tkhd for the picture size, and each
    // track's hdlr for what it carries.
    private fun walk(buf: ByteBuffer) {
        while (buf.remaining() >= 8) {
            val start = buf.position()
            val size = buf.int
            val type = String(ByteArray(4).also { buf.get(it) }, Charsets.US_ASCII)
            if (size < 8 || start + size > buf.limit()) return
            val body = buf.duplicate().apply { limit(start + size); position(start + 8) }.slice()
            when (type) {
                "trak", "mdia" -> walk(body)
                "mvhd" -> {
                    val v1 = body.get(0).toInt() == 1
                    val scale = body.getInt(if (v1) 20 else 12)
                    val units = if (v1) body.getLong(24) else body.getInt(16).toLong() and 0xffffffffL
                    if (scale > 0) duration = units * 1000 / scale
                }
                "tkhd" -> {
                    val w = body.getInt(body.limit() - 8) ushr 16
                    if (w > 0) { videoWidth = w; videoHeight = body.getInt(body.limit() - 4) ushr 16 }
                }
                "hdlr" -> when (String(ByteArray(4).also { body.position(8); body.get(it) }, Charsets.US_ASCII)) {
                    "soun" -> audioTracks++
                    "sbtl", "subt", "text" -> subTracks++
                }
            }
            buf.position(start + size)
        }
    }
}
