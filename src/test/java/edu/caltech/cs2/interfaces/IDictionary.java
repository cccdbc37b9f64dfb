package edu.caltech.cs2.interfaces;

/** Stands for the program's own dictionary interface, whose arrays the agent counts. */
public interface IDictionary<K, V> {
}
