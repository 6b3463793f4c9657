// Stands in for the service container's BlockingArrayQueue: a bounded blocking queue of the given
// capacity, handed on to java.util.concurrent.ArrayBlockingQueue.
package com.wade.container.util;

import java.util.concurrent.ArrayBlockingQueue;

public class BlockingArrayQueue<E> extends ArrayBlockingQueue<E> {

    private static final long serialVersionUID = 1L;

    public BlockingArrayQueue(int capacity) {
        super(capacity);
    }
}
