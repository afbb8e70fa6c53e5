package com.torrerel.volley.toolbox;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 字节缓冲池的输出流,
 * 初始化buf为256存储定义
 * 当写入的字节数量超出buf大小时，直接从缓冲池从新分配一个2被扩容的buf
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    /** Used to store the internal buffer chunks */
    private final ByteArrayPool pool;

    /**
     * 初始化PooledByteArrayOutputStream
     *
     * @param pool 存放buf的byte buffer pool
     * @param size 最小的buf容量
     */
    public PooledByteArrayOutputStream(final ByteArrayPool pool, final int size) {
        this.pool = pool;
        // The starting buffer is at least 256 bytes, even when a smaller size is requested.
        this.buf = this.pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        // The buffer goes back to the pool and the field is cleared.
        this.pool.returnBuf(this.buf); //放入缓冲池
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf); //放入缓冲池
    }

    /**
     * Ensures that there is at least the specified number of bytes available
     * in the buffer.
     *
     * @param minCapacity the minimum acceptable buffer size.
     */
    private void ensureCapacity(final int minCapacity) {
        if (this.count + minCapacity <= this.buf.length) {
            return;
        }
        // Grows to twice the needed size: 300 bytes held plus 100 written asks the pool for 800.
        // The first count bytes are copied over, then the old buffer is returned to the pool.
        final byte[] newbuf = this.pool.getBuf((this.count + minCapacity) * 2); // 2倍扩容 buf 的大小
        System.arraycopy(this.buf, 0, newbuf, 0, this.count);
        this.pool.returnBuf(this.buf);
        this.buf = newbuf;
    }

    @Override
    public synchronized void write(final byte[] b, final int off, final int len) {
        // Room is made before the superclass write, so the superclass never grows the array itself
        // and the buffer stays a pooled one.
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(final int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
