/*
 * Checks that runtime mode moves only the instruction counter: calls that AgentIT counts as
 * arrays, Nodes and self-constructions leave those counters at zero, and Node's constructor stays
 * private. Only RuntimeCounter is reset, as nothing in this mode raises the others from zero.
 */
package edu.caltech.cs2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Modifier;

import edu.caltech.cs2.datastructures.Allocator;
import edu.caltech.cs2.datastructures.LinkedDeque;
import edu.caltech.cs2.helpers.NewMe;
import edu.caltech.cs2.helpers.NewNode;
import edu.caltech.cs2.helpers.NewObjectArray;
import edu.caltech.cs2.helpers.RuntimeCounter;
import org.junit.jupiter.api.Test;

/**
 * Runs under -javaagent:agent.jar=runtime, which counts executed instructions alone.
 */
class RuntimeAgentIT {
    @Test
    void countsInstructionsOnly() throws Exception {
        RuntimeCounter.NUM_CALLS = 0;
        assertEquals(1, Allocator.one());
        // Instruction counting matches the full agent: two for one().
        assertEquals(2, RuntimeCounter.NUM_CALLS);

        LinkedDeque<Integer> deque = new LinkedDeque<>();
        deque.addFront(1);
        deque.copy();
        assertEquals(0, NewObjectArray.NUM_CALLS);
        assertEquals(0, NewNode.LinkedDeque_NUM_CALLS);
        assertEquals(0, NewMe.NUM_CALLS);
        Class<?> node = Class.forName("edu.caltech.cs2.datastructures.LinkedDeque$Node");
        assertFalse(Modifier.isPublic(node.getDeclaredConstructors()[0].getModifiers()));
    }
}
