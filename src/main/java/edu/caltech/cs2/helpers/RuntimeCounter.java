package edu.caltech.cs2.helpers;

/**
 * Counts bytecode instructions executed in rewritten classes: inc() runs before each of them.
 */
public class RuntimeCounter {
    public static long NUM_CALLS = 0;

    public static void inc() {
        NUM_CALLS++;
    }
}
