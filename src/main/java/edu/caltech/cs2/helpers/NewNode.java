package edu.caltech.cs2.helpers;

/**
 * Counts Node constructions: one counter per outer class whose nested Node is built, and the one
 * shared counter of NodeCounterEditor.
 */
public class NewNode {
    public static int LinkedDeque_NUM_CALLS = 0;
    public static int NUM_CALLS = 0;
}
