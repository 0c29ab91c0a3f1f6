/*
 * Wraps another InputStream so that IOExceptions from the three read methods and from skip are
 * stored for a() to return instead of being thrown. Callers can then read without try blocks and
 * check a() afterwards. Instances are pooled in the shared queue c: b() polls one or makes a new
 * one and points it at the given stream, and w() clears both fields and offers the instance back.
 * available, close, mark and reset pass straight through and still throw.
 */
package com.bumptech.glide.s;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Pooled InputStream wrapper that records IOExceptions instead of throwing them.
 */
public class d_2 extends InputStream {
    /**
     * Shared by all instances; every poll and offer locks on the queue itself.
     */
    private static final Queue<d_2> c;
    private InputStream a;
    /**
     * Holds the latest caught exception; a later successful read does not clear it, only w() does.
     */
    private IOException b;

    d_2() {
    }

    public static d_2 b(InputStream wrapped) {
        d_2 result = null;
        synchronized(c) {
            result = c.poll();
        }

        if(result == null) {
            result = new d_2();
        }

        result.C(wrapped);
        return result;
    }

    void C(InputStream wrapped) {
        this.a = wrapped;
    }

    public IOException a() {
        return this.b;
    }

    public int available() throws IOException {
        return this.a.available();
    }

    public void close() throws IOException {
        this.a.close();
    }

    public void mark(int readLimit) {
        this.a.mark(readLimit);
    }

    public boolean markSupported() {
        return this.a.markSupported();
    }

    /**
     * On failure this returns -1, the same as end of stream, so only a non-null a() tells the two
     * apart.
     */
    public int read() {
        int result = -1;

        try {
            result = this.a.read();
        } catch (IOException e) {
            this.b = e;
        }

        return result;
    }

    public int read(byte[] buffer) {
        int result = -1;

        try {
            result = this.a.read(buffer);
        } catch (IOException e) {
            this.b = e;
        }

        return result;
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result = -1;

        try {
            result = this.a.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            this.b = e;
        }

        return result;
    }

    public synchronized void reset() throws IOException {
        this.a.reset();
    }

    /**
     * A failed skip reports 0 bytes skipped.
     */
    public long skip(long byteCount) {
        long result = 0L;

        try {
            result = this.a.skip(byteCount);
        } catch (IOException e) {
            this.b = e;
        }

        return result;
    }

    /**
     * After this call the instance has no stream and may be handed out again by b(), so the caller
     * must drop its reference.
     */
    public void w() {
        this.b = null;
        this.a = null;
        synchronized(c) {
            c.offer(this);
        }
    }

    static {
        c = com.bumptech.glide.util.Util.createQueue(0);
    }
}
