/*
 * When the list holds exactly the size given to the constructor, add, addFirst, addLast and
 * indexed add remove the tail element before inserting. add inserts at the head, so the newest
 * item comes first and the oldest is the one dropped.
 */
package com.c360.test.pg_render_sdk.sdk.face;

import java.util.LinkedList;

public class LimitedLinkedList<T> extends LinkedList<T> {
    private int mMaxSize = 0;

    public LimitedLinkedList(int maxSize) {
        super();
        mMaxSize = maxSize;
    }

    private void checkAndRemoveLast() {
        if (size() == mMaxSize) {
            removeLast();
        }
    }

    @Override
    public void add(int index, T element) {
        checkAndRemoveLast();
        super.add(index, element);
    }

    @Override
    public boolean add(T item) {
        addFirst(item);
        return true;
    }

    @Override
    public void addFirst(T item) {
        checkAndRemoveLast();
        super.addFirst(item);
    }

    @Override
    public void addLast(T item) {
        checkAndRemoveLast();
        super.addLast(item);
    }
}
