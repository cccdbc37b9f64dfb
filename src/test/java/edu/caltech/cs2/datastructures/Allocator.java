package edu.caltech.cs2.datastructures;

import edu.caltech.cs2.interfaces.IDictionary;
import edu.caltech.cs2.interfaces.IPriorityQueue;

/**
 * Rewritten by the agent: one array of each kind, and methods of a known instruction count. Its
 * abstract method has no code, and must not stop the rest from being counted.
 */
public abstract class Allocator {
    abstract void none();

    public static Object objects() {
        return new Object[1];
    }

    public static Object dictionaries() {
        return new IDictionary[1];
    }

    public static Object elements() {
        return new IPriorityQueue.PQElement[1];
    }

    public static Object strings() {
        return new String[1];
    }

    public static int one() {
        return 1;
    }

    public static int loop(int n) {
        int i = 0;
        while (i < n) {
            i++;
        }
        return i;
    }
}
