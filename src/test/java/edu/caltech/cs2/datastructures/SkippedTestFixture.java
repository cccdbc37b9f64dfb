package edu.caltech.cs2.datastructures;

/**
 * Left as it is by the agent, since its name contains Test.
 */
public class SkippedTestFixture {
    public static Object objects() {
        return new Object[1];
    }
}
