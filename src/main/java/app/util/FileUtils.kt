package app.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.IOException

object FileUtils {
    /**
     * Return whether the string is null or consists only of whitespace.
     *
     * @param s The string.
     * @return `true`: yes<br></br>`false`: no
     */
    private fun isBlank(s: String?): Boolean {
        if (s == null) {
            return true
        }
        val len = s.length
        for (i in 0 until len) {
            return if (!Character.isWhitespace(s[i])) {
                false
            } else continue
        }
        return true
    }

    /**
     * 复制目录
     *
     * @param srcDirPath  源目录路径
     * @param destDirPath 目标目录路径
     * @return `true`: 复制成功<br></br>`false`: 复制失败
     */
    @JvmStatic
    fun copyDir(srcDirPath: String?, destDirPath: String?): Boolean {
        return copyDir(getFileByPath(srcDirPath), getFileByPath(destDirPath))
    }

    /**
     * 复制目录
     *
     * @param srcDir  源目录
     * @param destDir 目标目录
     * @return `true`: 复制成功<br></br>`false`: 复制失败
     */
    @JvmStatic
    fun copyDir(srcDir: File?, destDir: File?): Boolean {
        if (srcDir == null || destDir == null) return false
        // 如果目标目录在源目录中则出错，无法复制
        // 为防止以上这种情况出现出现误判，须分别在后面加个路径分隔符
        val srcPath = srcDir.path + File.separator
        val destPath = destDir.path + File.separator
        // The trailing separator keeps "/a/bc" from matching "/a/b" as a prefix, while "/a/b/c"
        // under "/a/b" is still refused to avoid copying into itself.
        if (destPath.startsWith(srcPath)) return false
        if (!srcDir.exists()) return false
        // The destination directory is created before checking whether the source is a directory,
        // so a plain-file source gets a directory at its destination path.
        if (!createOrExistsDir(destDir)) return false
        // 复制目录
        if (srcDir.isDirectory) {
            createOrExistsDir(destDir)
            val files = srcDir.list()
            // The directory copy reports false if any child failed; the other children are still
            // copied.
            var allCopied = true
            for (file in files) {
                val oneSrcFile = File(srcDir, file)
                val oneDestFile = File(destDir, file)
                if (!copyDir(oneSrcFile, oneDestFile)) allCopied = false
            }
            return allCopied
        }
        // 如果不是目录复制文件
        return copyFile(srcDir, destDir)
    }

    /**
     * 复制文件
     *
     * @param srcFilePath  源文件路径
     * @param destFilePath 目标文件路径
     * @return `true`: 复制成功<br></br>`false`: 复制失败
     */
    @JvmStatic
    fun copyFile(srcFilePath: String?, destFilePath: String?): Boolean {
        return copyFile(getFileByPath(srcFilePath), getFileByPath(destFilePath))
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return `true`: 复制成功<br></br>`false`: 复制失败
     */
    @JvmStatic
    fun copyFile(srcFile: File?, destFile: File?): Boolean {
        if (srcFile == null || destFile == null) {
            return false
        }
        // 源文件和目标文件是否一样
        if (srcFile == destFile) {
            return false
        }
        // 源文件是否存在
        if (!srcFile.exists() || !srcFile.isFile) {
            return false
        }
        // 目标文件是否存在
        if (destFile.exists() && !destFile.delete()) {
            return false
        }
        // 目标目录是否存在
        if (!createOrExistsDir(destFile.parentFile)) {
            return false
        }
        // The stream is opened outside the try, so a failure opening the source throws instead of
        // returning false.
        val `is` = BufferedInputStream(FileInputStream(srcFile))
        return try {
            FileWriter.writeFileFromStream(destFile, `is`)
        } finally {
            IoUtils.closeIO(`is`)
        }
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param path 目录路径
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    @JvmStatic
    fun createOrExistsDir(path: String?): Boolean {
        return createOrExistsDir(getFileByPath(path))
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    @JvmStatic
    fun createOrExistsDir(file: File?): Boolean {
        // An existing path counts only if it is a directory; an existing regular file yields false
        // rather than being replaced.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param filePath 文件路径
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    @JvmStatic
    fun createOrExistsFile(filePath: String): Boolean {
        return createOrExistsFile(getFileByPath(filePath))
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        // An existing directory at this path yields false.
        if (file.exists()) return file.isFile
        return if (!createOrExistsDir(file.parentFile)) false else try {
            file.createNewFile()
        } catch (e: IOException) {
            // Creation failure is reported as false rather than thrown.
            e.printStackTrace()
            false
        }
    }

    /**
     * 删除目录下所有东西
     *
     * @param dirPath 目录路径
     * @param filter  过滤器
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    @JvmStatic
    fun deleteFile(dirPath: String?, filter: FileFilter): Boolean {
        return deleteFile(getFileByPath(dirPath), filter)
    }

    /**
     * 删除目录下所有东西
     *
     * @param dir    目录
     * @param filter 过滤器
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    @JvmStatic
    fun deleteFile(dir: File?, filter: FileFilter): Boolean {
        var flag = false
        if (dir == null || !dir.exists()) {
            return false
        }
        if (dir.isDirectory) {
            // Only entries accepted by the filter are listed, but deletion below them uses the
            // unfiltered deleteFile, so a matching subdirectory is removed whole.
            val files: Array<File>? = dir.listFiles(filter)
            flag = deleteFile(files)
            // The directory itself is also removed when it becomes empty; the result reflects only
            // its filtered children.
            dir.delete()
        } else if (filter.accept(dir)) {
            if (dir.delete()) {
                flag = true
            }
        }
        return flag
    }

    /**
     * 依次删除文件，遇到第一个删除失败的文件后停止
     */
    @JvmStatic
    fun deleteFile(files: Array<File>?): Boolean {
        var flag = true
        // A null or empty array returns false, so a directory with nothing matching reports
        // failure.
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                // Stops at the first failed deletion, leaving later files in place.
                if (!flag) {
                    break
                }
                if (!deleteFile(file)) {
                    flag = false
                }
            }
            return flag
        }
        return false
    }

    /**
     * 删除目录
     *
     * @param dirPath 目录路径
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    @JvmStatic
    fun deleteFile(dirPath: String?): Boolean {
        return deleteFile(getFileByPath(dirPath))
    }

    /**
     * 删除目录
     *
     * @param file 目录
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {

        if (file == null || !file.exists()) return false
        if (file.isDirectory) {
            // Children are deleted first because a non-empty directory cannot be deleted; the
            // result depends only on the directory delete.
            deleteFile(file.listFiles())
            return file.delete()
        }
        return file.delete()
    }

    /**
     * 判断目录是否存在，true: 存在<br></br>false: 不存在
     *
     * @param dirPath 目录路径
     * @return `true`: 存在<br></br>`false`: 不存在
     */
    @JvmStatic
    fun dirExists(dirPath: String?): Boolean {
        return dirExists(getFileByPath(dirPath))
    }

    /**
     * 判断目录是否存在
     *
     * @param file 文件
     * @return `true`: 存在<br></br>`false`: 不存在
     */
    @JvmStatic
    fun dirExists(file: File?): Boolean {
        if (file == null) {
            return false
        }
        return if (file.exists()) {
            file.isDirectory
        } else false
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return `true`: 存在<br></br>`false`: 不存在
     */
    @JvmStatic
    fun fileExists(filePath: String): Boolean {
        return fileExists(getFileByPath(filePath))
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return `true`: 存在<br></br>`false`: 不存在
     */
    @JvmStatic
    fun fileExists(file: File?): Boolean {
        if (file == null) {
            return false
        }
        return if (file.exists()) {
            file.isFile
        } else false
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    @JvmStatic
    fun getFileByPath(filePath: String?): File? {
        // Null, empty or whitespace-only paths become null so every overload above returns false
        // for them.
        return if (isBlank(filePath)) null else File(filePath)
    }
}
