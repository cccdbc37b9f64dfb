/*
 * Builds a three-element LinkedDeque with addFront, copies it, and prints the copy's length beside
 * each counter, so a run under the agent shows what its rewriting recorded. The counters are
 * static and never reset here, so the printed values add up both deques and both toArray calls.
 */
import edu.caltech.cs2.datastructures.LinkedDeque;
import edu.caltech.cs2.helpers.NewMe;
import edu.caltech.cs2.helpers.NewNode;
import edu.caltech.cs2.helpers.NewObjectArray;
import edu.caltech.cs2.helpers.RuntimeCounter;

/**
 * Uses a LinkedDeque under the agent and prints what the counters recorded.
 */
public class Example {
    public static void main(String[] args) {
        LinkedDeque<String> deque = new LinkedDeque<>();
        deque.addFront("c");
        deque.addFront("b");
        deque.addFront("a");
        // copy() constructs a deque and an array from inside LinkedDeque and rebuilds all three
        // Nodes, so it adds to the counters too.
        LinkedDeque<String> copy = deque.copy();
        System.out.println("3 elements added, then the deque copied: " + copy.toArray().length + " elements");
        System.out.println("NewObjectArray.NUM_CALLS       = " + NewObjectArray.NUM_CALLS);
        System.out.println("NewNode.LinkedDeque_NUM_CALLS  = " + NewNode.LinkedDeque_NUM_CALLS);
        System.out.println("NewNode.NUM_CALLS              = " + NewNode.NUM_CALLS);
        System.out.println("NewMe.NUM_CALLS                = " + NewMe.NUM_CALLS);
        System.out.println("RuntimeCounter.NUM_CALLS       = " + RuntimeCounter.NUM_CALLS);
    }
}
