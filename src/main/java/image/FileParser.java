/*
 * Parser that reads an orientation from the file descriptor supplied by the fetcher. It wraps the
 * descriptor in a pooled BufferedStream and releases that stream whether or not the HeaderParser
 * succeeds.
 */
package image;

import java.io.FileInputStream;
import java.io.IOException;

import common.BufferedStream;

import pool.ByteArrayPool;

public final class FileParser implements Parser {
    public final ByteArrayPool arrayPool;
    public final com.bumptech.glide.load.data.n_2 fetcher;

    public FileParser(com.bumptech.glide.load.data.n_2 fetcher, ByteArrayPool arrayPool) {
        this.fetcher = fetcher;
        this.arrayPool = arrayPool;
    }

    @Override // image.Parser
    public final int parse(HeaderParser headerParser) throws IOException {
        ByteArrayPool pool = this.arrayPool;
        com.bumptech.glide.load.data.n_2 fileFetcher = this.fetcher;
        BufferedStream stream = null;
        int orientation;
        try {
            // a() is called here to obtain the descriptor, and called again after parsing on both
            // the success and the failure path.
            stream = new BufferedStream(new FileInputStream(fileFetcher.a().getFileDescriptor()), pool);
            orientation = headerParser.getOrientation(stream, pool);
        } catch (Throwable th) {
            // The null check covers a failure while opening the stream, before stream was
            // assigned.
            if (stream != null) {
                stream.release();
            }
            fileFetcher.a();
            throw th;
        }
        stream.release();
        fileFetcher.a();
        return orientation;
    }
}
