/*
 * Copies an array into a new mutable LinkedList in array order. A null array gives an empty list,
 * not null.
 */
package com.renbenix.lib.util;

import java.util.Collections;
import java.util.LinkedList;

/**
 * 集合工具
 */
public final class CollectionTools {

    private CollectionTools() {
    }

    public static <T> LinkedList<T> asLinkedList(T[] array) {
        LinkedList<T> list = new LinkedList<T>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
