/*
 * Feeds cached files into an upload queue and drains it on IO coroutines. startUpload first scans
 * the cache directory under a mutex, but only once. The scan queues uploading, failed and stale
 * entries through enqueue. startUpload then loops forever, taking paths from the queue and
 * uploading those whose name contains "Ready". A failed upload marks its path failed, and a
 * successful one hands the path to CacheCleaner.
 */
package app.upload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pb.Uploader
import sa.CacheFile
import sa.FileUtils
import sb.findUploadFile
import sb.findUploadingFile
import sb.isFailed
import sb.isStale
import sb.isUploading
import sb.markFailed
import vb.CacheCleaner
import vb.Logger
import wb.UploadQueue

class UploadManager(
    private val cacheDir: CacheFile,
) {
    private val tag = "UploadManager"

    private val mutex = Mutex()

    private val scope = CoroutineScope(Dispatchers.IO)

    private val queue = UploadQueue(100)

    /**
     * This flag is read and set only inside mutex.withLock, so the pending scan runs at most once.
     * Each startUpload call still launches its own endless take loop.
     */
    private var uploadStarted = false

    private fun requeueFailed() {
        if (!FileUtils.exists(cacheDir)) return
        val failedFiles =
            FileUtils
                .list(cacheDir)
                .filter { it.isFailed() }
        failedFiles.forEach { f ->
            f.findUploadFile()?.also {
                Logger.d(tag, "find failed file:${f.name} and offer it")
                enqueue(it)
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun upload(path: CacheFile) {
        // runCatching wraps any exception from Uploader.upload in a Result, so a failing upload
        // does not end the take loop in startUpload.
        val result = runCatching { Uploader.upload(path) }
        result.exceptionOrNull()?.also {
            Logger.e(tag, "upload failed! Cause = $it")
            path.markFailed()
        }
        if (result.isSuccess) {
            Logger.d(tag, "upload success!")
            CacheCleaner.cleanUp(path)
        }
    }

    /**
     * 将所有待上传的消息放入上传队列中
     */
    private fun enqueuePending() {
        if (!FileUtils.exists(cacheDir)) return
        val allFiles =
            FileUtils
                .list(cacheDir)
                .toList()
        allFiles.forEach { file ->
            val uploadFile =
                when {
                    // 上传中的文件
                    file.isUploading() -> file.findUploadingFile()

                    // 上传失败的文件
                    file.isFailed() -> file.findUploadFile()

                    // 过期的消息
                    file.isStale() -> {
                        // A stale file is queued itself; failed files are queued by their own
                        // branch above.
                        enqueue(file)
                        // Returning null stops the stale file, already enqueued above, from being
                        // enqueued a second time by the line after the when.
                        null
                    }

                    // 普通的文件
                    else -> {
                        null
                    }
                }
            uploadFile?.also(::enqueue)
        }
    }

    /**
     * 将上传的文件放入上传等待队列中
     */
    fun enqueue(path: CacheFile) {
        Logger.d(tag, "enqueue upload queue, path =  $path")
        // The put runs in a new coroutine, so enqueue never waits on the queue. Puts from separate
        // calls run concurrently on the IO dispatcher, so their order is not guaranteed.
        scope.launch {
            queue.put(path)
        }
    }

    /**
     * 开始消息上传
     */
    fun startUpload() {
        scope.launch {
            mutex.withLock {
                if (uploadStarted.not()) {
                    enqueuePending()
                    uploadStarted = true
                }
            }
            // 当队列有可用项，从队列中取出上传
            while (true) {
                val path = queue.take()
                // A taken path without "Ready" in its name is dropped and not put back on the
                // queue.
                if (path.name.contains("Ready")) {
                    upload(path)
                }
            }
        }
    }
}
