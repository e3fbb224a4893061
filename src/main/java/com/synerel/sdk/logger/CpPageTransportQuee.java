package com.synerel.sdk.logger;

import java.io.Serializable;

/**
 * Singly linked FIFO of transport models, capped at 20 entries. Adding to a full queue drops the
 * oldest head first; the methods are synchronized on the queue.
 */
public class CpPageTransportQuee implements Serializable {
    private static final long serialVersionUID = -3552188265944157761L;
    public CpPageTransportModel head;
    public CpPageTransportModel tail;
    public int count = 0;

    synchronized public void enqueue(CpPageTransportModel value) {
        // At capacity the oldest entry is dropped, so a full queue of 20 stays at 20 after the
        // append.
        if (count == 20 && head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
            count--;
        }
        if (tail != null) {
            tail.next = value;
            tail = value;
            count++;
        } else if (head == null) {
            tail = value;
            head = value;
            count++;
        }
    }
}
