package edu.caltech.cs2.helpers;

/**
 * Counts arrays of Object, IDictionary and IPriorityQueue$PQElement created by rewritten classes.
 */
public class NewObjectArray {
    public static int NUM_CALLS = 0;
}
