/*
 * Recycles byte buffers within a total byte budget. release puts each buffer into two lists, one
 * in release order and one sorted by length. allocate takes the shortest pooled buffer that is at
 * least the requested length, or makes a new one. Whenever the pooled total goes over sizeLimit,
 * release drops buffers oldest first. Both methods lock the pool, so the two lists and currentSize
 * always change together.
 */
package com.evvemex.liveness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    public static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] first, byte[] second) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return first.length - second.length;
        }
    };
    public final int sizeLimit;
    public final List<byte[]> lruQueue = new LinkedList<byte[]>();
    public final List<byte[]> bySizeList = new ArrayList<byte[]>(64);
    /**
     * Sum of the lengths of all pooled buffers.
     */
    public int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * The buffer returned may be longer than len, so callers must use len and not data.length;
     * e.g. with 100- and 200-byte buffers pooled, a request for 150 gets the 200-byte one and
     * leaves 100 pooled.
     */
    public synchronized byte[] allocate(int len) {
        for (int i = 0; i < this.bySizeList.size(); i++) {
            byte[] data = this.bySizeList.get(i);
            if (data.length >= len) {
                this.currentSize -= data.length;
                this.bySizeList.remove(i);
                this.lruQueue.remove(data);
                return data;
            }
        }

        return new byte[len];
    }

    public void release(byte[] data) {
        synchronized (this) {
            // Null, and any buffer larger than the whole limit, is simply not pooled.
            if (data != null && data.length <= this.sizeLimit) {
                this.lruQueue.add(data);
                int index = Collections.binarySearch(this.bySizeList, data, BY_SIZE);
                if (index < 0) {
                    // binarySearch returns -(insertionPoint)-1 when there is no match, so this
                    // converts it to the slot that keeps the list sorted.
                    index = -index - 1;
                }

                this.bySizeList.add(index, data);
                this.currentSize += data.length;

                // Evict the oldest buffers until the pool fits its limit again
                synchronized (this) {
                    // e.g. limit 1000 with 600 pooled, then 500 released: the total is 1100, so
                    // the oldest buffer (600) goes and 500 remain.
                    while (this.currentSize > this.sizeLimit) {
                        byte[] oldest = this.lruQueue.remove(0);
                        this.bySizeList.remove(oldest);
                        this.currentSize -= oldest.length;
                    }

                }
            }

        }
    }
}
