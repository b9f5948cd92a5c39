/*
 * Wraps the output stream given to writeRequest in a counter. Each write passes straight through,
 * and then the listener is told the running byte total.
 */
package com.renbenix.camera360.share.net;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart request body that reports how many bytes have been written, for the upload progress.
 */
public class CustomMultiPartEntity extends MultipartRequestEntity {

    /**
     * This must be non-null, because every write calls it.
     */
    private final ProgressListener mListener;

    public CustomMultiPartEntity(Part[] parts, HttpMethodParams params, ProgressListener listener) {
        super(parts, params);
        mListener = listener;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // A new counter is made on each call, so a body written twice reports from 0 both times.
        super.writeRequest(new CountingOutputStream(out, mListener));
    }

    public interface ProgressListener {
        /** num: bytes written so far */
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener mListener;
        private long mTransferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            mListener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overriding this form matters, because FilterOutputStream's own version hands each
            // byte to write(int), which would call the listener once per byte. For example, writes
            // of 4096 and then 100 bytes report 4096 and then 4196.
            out.write(b, off, len);
            mTransferred += len;
            mListener.transferred(mTransferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            mTransferred++;
            mListener.transferred(mTransferred);
        }
    }
}
