/*
 * Keeps an in-memory set of CRC32 values for pictures already uploaded by a user or listed as
 * excluded, so the upload thread can skip them. reloadRecorder fills the set from FileSupport,
 * checkExists queries it, and cleanCRC32Data drops it.
 */
package com.renbenix.camera360.cloud.controller;

import java.util.HashSet;
import java.util.Iterator;

import org.renbenix.cloudshare.support.FileSupport;

public class AnalysisController {

    /**
     * The set is null before reloadRecorder runs and after cleanCRC32Data, and checkExists then
     * answers false for any value.
     */
    private HashSet<Long> mCRC32Data = null;

    public void cleanCRC32Data() {
        if (mCRC32Data != null) {
            mCRC32Data.clear();
            mCRC32Data = null;
        }
    }

    public boolean checkExists(long crc32) {
        return (mCRC32Data == null) ? false : mCRC32Data.contains(crc32);
    }

    public void reloadRecorder(String user_id) {
        cleanCRC32Data();
        mCRC32Data = FileSupport.loadUploadedFileCRC32(user_id);
        HashSet<Long> mExcludeCRC32 = FileSupport.loadExistsExclude();
        if (mExcludeCRC32 != null) {
            Iterator<Long> iterator = mExcludeCRC32.iterator();
            // When no uploaded set was loaded, the exclude set itself becomes the record, so the
            // loop below only adds values it already holds.
            if (mCRC32Data == null) {
                mCRC32Data = mExcludeCRC32;
            }

            while (iterator.hasNext()) {
                mCRC32Data.add(iterator.next());
            }
        }
    }
}
