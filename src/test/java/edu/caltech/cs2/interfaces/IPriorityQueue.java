package edu.caltech.cs2.interfaces;

/** Stands for the program's own priority queue interface, whose PQElement arrays the agent counts. */
public interface IPriorityQueue<E> {
    class PQElement<E> {
    }
}
