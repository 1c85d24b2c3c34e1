/*
 * Streams a file as an OkHttp request body while reporting upload progress. contentLength reports
 * the file size to the listener each time OkHttp asks for it. writeTo then copies the file into
 * the sink in chunks of up to 8192 bytes, flushing after each chunk and reporting the running
 * total. For example, a 20000-byte file read in full chunks reports 8192, 16384 and 20000. The
 * file source is closed in every case, even when writing fails.
 */
package com.evvifen.student.utils.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048 * 4;

    private final File file;
    private final String mediaTypeString;
    private final ProgressListener listener;

    public CountingFileRequestBody(File file, String mediaTypeString, ProgressListener listener) {
        this.file = file;
        this.mediaTypeString = mediaTypeString;
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgress(long progress);
            void onContentLength(long totalSize);
        }

        /**
         * The listener hears the size on every call, so it may be told more than once per request.
         */
        @Override
        public long contentLength() {
            long fileSize = file.length();

            if (listener != null) {
                listener.onContentLength(fileSize);
            }

            return fileSize;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(mediaTypeString);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {

            Source source = null;

            try {
                source = Okio.source(file);
                long total = 0;
                long read;

                // Each read moves at most BUFFER_SIZE bytes straight into the sink's buffer and
                // returns -1 at end of file.
                while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                    total += read;


                    // 每次写入后强制刷新
                    sink.flush();

                    // 回调进度
                    if (listener != null) {
                        listener.onProgress(total);
                    }
                }

            } finally {
                Util.closeQuietly(source);
            }
    }
}
