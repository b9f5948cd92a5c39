/*
 * Buffers log messages and writes them in order into size-limited files under a cache directory,
 * handing each finished file to a listener. Messages from enqueue go into an unlimited channel,
 * and a coroutine started at construction moves them into the upload queue. writeLogs starts a
 * loop that takes messages from that queue and appends them to the current file. A marker message
 * closes the current file, and the next real message opens a new one.
 */
package app.eventlog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logfiles.FileType
import logfiles.toUploadFile
import logqueue.UploadQueue
import logutils.LogNames
import logutils.LogWriter
import logutils.Logger
import logutils.sizeOf
import okio.Path
import okio.Path.Companion.toPath

class EventLogWriter : EventWriter {

    private val queue = UploadQueue(100)

    private val mutex = Mutex()

    private val tag = "EventWriterManager"

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Unbounded, so trySend in enqueue does not fail for lack of room; the init coroutine moves
     * its messages into the queue in the order they were sent.
     */
    private val pending = Channel<String>(Channel.UNLIMITED)

    init {
        scope.launch {
            for (message in pending) {
                queue.put(message)
            }
        }
    }

    private var listener: ((Path) -> Unit)? = null

    private var initialized = false

    private fun buildLogFile(cacheDir: Path): Path =
        "$cacheDir/${LogNames.suffix()}.${FileType.Logging}".toPath(true)

    override fun writeLogs(cacheDir: Path, maxSizeKb: Int) {
        scope.launch {
            mutex.withLock {
                if (!initialized) {
                    initialized = true
                }
            }
            while (true) {
                // A marker taken while no file is open is dropped, so a second marker in a row
                // never produces an empty file.
                var logging = queue.take()
                if (logging == "---EOF---") {
                    Logger.d(tag, "ignore ---EOF--- when there is no new file")
                    continue
                }
                val filePath = buildLogFile(cacheDir)
                Logger.d(tag, "filePath = $filePath")
                try {
                    // Append messages to the current file until the end-of-file marker arrives
                    while (true) {
                        if (logging == "---EOF---") {
                            Logger.d(tag, "---EOF--- is coming, finish current logging file")
                            break
                        }
                        LogWriter.write(logging, filePath)
                        Logger.d(tag, "current logging size = ${filePath.sizeOf()}")
                        // With maxSizeKb = 100 the limit is 102400; the marker queues behind any
                        // messages already pending, so those still go into this file.
                        if (filePath.sizeOf() >= maxSizeKb * 1024) {
                            finishCurrentFile()
                        }
                        logging = queue.take()
                    }
                } catch (e: Exception) {
                    Logger.e(tag, "write file failed", e)
                }
                // Runs after a marker or a caught write failure; the listener gets the file only
                // when toUploadFile returns non-null.
                filePath.toUploadFile()?.let {
                    listener?.invoke(it)
                }
            }
        }
    }

    override fun enqueue(message: String) {
        pending.trySend(message)
    }

    // Queues the marker that closes the current logging file
    override fun finishCurrentFile() {
        enqueue("---EOF---")
    }

    override fun setListener(listener: (Path) -> Unit) {
        this.listener = listener
    }
}
