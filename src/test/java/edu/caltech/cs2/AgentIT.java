/*
 * Checks each counting rule of the agent against the datastructures fixtures: which array kinds
 * count, Nodes filed under their outer class, self-constructions, per-instruction counts, opened
 * nested constructors and skipped classes. The counters are static and shared by every test, so
 * resetCounters clears them before each one; NewNode.NUM_CALLS is left alone since no test here
 * reads it.
 */
package edu.caltech.cs2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Modifier;

import edu.caltech.cs2.datastructures.Allocator;
import edu.caltech.cs2.datastructures.LinkedDeque;
import edu.caltech.cs2.datastructures.SkippedTestFixture;
import edu.caltech.cs2.helpers.NewMe;
import edu.caltech.cs2.helpers.NewNode;
import edu.caltech.cs2.helpers.NewObjectArray;
import edu.caltech.cs2.helpers.RuntimeCounter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs under -javaagent:agent.jar, so classes under edu.caltech.cs2.datastructures are rewritten.
 */
class AgentIT {
    @BeforeEach
    void resetCounters() {
        NewObjectArray.NUM_CALLS = 0;
        NewNode.LinkedDeque_NUM_CALLS = 0;
        NewMe.NUM_CALLS = 0;
        RuntimeCounter.NUM_CALLS = 0;
    }

    @Test
    void countsArraysOfTheThreeCountedTypesOnly() {
        Allocator.objects();
        assertEquals(1, NewObjectArray.NUM_CALLS);
        Allocator.dictionaries();
        assertEquals(2, NewObjectArray.NUM_CALLS);
        Allocator.elements();
        assertEquals(3, NewObjectArray.NUM_CALLS);
        // String[] is none of the three counted kinds, so the count stays at 3.
        Allocator.strings();
        assertEquals(3, NewObjectArray.NUM_CALLS);
    }

    @Test
    void countsNodesUnderTheirOuterClass() {
        LinkedDeque<Integer> deque = new LinkedDeque<>();
        deque.addFront(1);
        deque.addFront(2);
        // Each addFront builds one Node, credited to LinkedDeque as its outer class.
        assertEquals(2, NewNode.LinkedDeque_NUM_CALLS);
    }

    @Test
    void countsConstructionsOfTheClassFromInsideItOnly() {
        LinkedDeque<Integer> deque = new LinkedDeque<>();
        // This construction runs in the test class, outside LinkedDeque, so it is not counted.
        assertEquals(0, NewMe.NUM_CALLS);
        deque.copy();
        // copy() performs one new LinkedDeque inside LinkedDeque; the deque is empty, so it builds
        // no Nodes.
        assertEquals(1, NewMe.NUM_CALLS);
    }

    @Test
    void countsEachExecutedInstructionOnce() {
        assertEquals(1, Allocator.one());
        // one() compiles to two instructions, a constant push and a return.
        assertEquals(2, RuntimeCounter.NUM_CALLS);
        // A jump back to the loop's test lands on the count before it: 7 + 5 per pass.
        RuntimeCounter.NUM_CALLS = 0;
        assertEquals(2, Allocator.loop(2));
        assertEquals(17, RuntimeCounter.NUM_CALLS);
    }

    @Test
    void makesNestedConstructorsPublic() throws Exception {
        // The outer class is rewritten first, as when a program uses it, and opens its Node.
        new LinkedDeque<Integer>().addFront(1);
        Class<?> node = Class.forName("edu.caltech.cs2.datastructures.LinkedDeque$Node");
        // Node's constructor is private in source, so a public one here comes from the rewrite.
        assertTrue(Modifier.isPublic(node.getDeclaredConstructors()[0].getModifiers()));
    }

    @Test
    void leavesTestClassesAndOtherPackagesAsTheyAre() {
        SkippedTestFixture.objects();
        Object[] outside = new Object[1];
        // The array made here is in a class outside the rewritten package, and the fixture's is
        // skipped, so neither counts.
        assertEquals(0, NewObjectArray.NUM_CALLS);
        assertEquals(0, RuntimeCounter.NUM_CALLS);
    }
}
