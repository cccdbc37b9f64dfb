/*
 * Keeps a singly linked list from head and adds only at the front, so toArray lists elements
 * newest first. copy() re-adds that array from its end, so the copy keeps the same order; for
 * three elements it makes one deque, one array and three Nodes.
 */
package edu.caltech.cs2.datastructures;

/**
 * A small deque that the agent rewrites: the example's data structure and the tests' fixture.
 */
public class LinkedDeque<E> {
    private Node<E> head;
    private int size;

    private static class Node<E> {
        final E data;
        final Node<E> next;

        private Node(E data, Node<E> next) {
            this.data = data;
            this.next = next;
        }
    }

    public void addFront(E e) {
        head = new Node<>(e, head);
        size++;
    }

    public Object[] toArray() {
        // size grows with each addFront, so the array is filled exactly.
        Object[] array = new Object[size];
        int i = 0;
        for (Node<E> node = head; node != null; node = node.next) {
            array[i++] = node.data;
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    public LinkedDeque<E> copy() {
        LinkedDeque<E> copy = new LinkedDeque<>();
        Object[] array = toArray();
        for (int i = array.length - 1; i >= 0; i--) {
            copy.addFront((E) array[i]);
        }
        return copy;
    }
}
