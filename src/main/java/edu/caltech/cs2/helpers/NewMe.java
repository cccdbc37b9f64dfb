package edu.caltech.cs2.helpers;

/**
 * Counts constructions of a rewritten class made inside that class, or inside a class nested in it.
 */
public class NewMe {
    public static int NUM_CALLS = 0;
}
