/*
 * Holds one unit of assertion work: the runtime value a statement produced, its type, the accesses
 * seen while observing it, its depth and observer-call count, and a placeholder that later
 * receives its observation tree. Most methods return a new Task with one field changed. The copies
 * share the same placeholder object unless resetObservation or withObservationTree swaps it, so
 * filling the observation through one copy is visible in the others. recordAccess and
 * setObservation change a task in place. Tasks order by depth through compareDepth.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.utils.StatementPrinter;

import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public class Task {

  /**
   * Shared empty access set, reused whenever a task has no accesses so no new empty set is built.
   */
  private static final PersistentSet<Access> emptyAccesses = PersistentSet.of(
      Collections.emptySet());

  @Nullable
  private final Object value;
  private final Type type;
  private final Statement makerStep;
  /**
   * Not final, because recordAccess replaces it in place.
   */
  private PersistentSet<Access> accesses;
  private final int depth;
  private final int numObserverCalls;
  private final boolean finished;
  // Mutable: the observation is filled in after the task has been created.
  private ObservationTreePlaceholder observationTree;

  public static Task create(@Nullable Object value,
                            Statement maker) {
    // A new task starts at depth 1 with no observer calls, no accesses and an empty placeholder,
    // typed by the maker's static type.
    return new Task(
        value, maker.getStaticType(), maker, emptyAccesses,
        1, 0, false, new ObservationTreePlaceholder());
  }

  private Task(@Nullable Object value,
               Type type,
               Statement makerStep,
               PersistentSet<Access> accesses,
               int depth,
               int numObserverCalls,
               boolean finished,
               ObservationTreePlaceholder tree) {
    // These checks run only when assertions are enabled; depth counts from 1, so 0 or less is
    // rejected, and a negative call count is rejected.
    assert depth > 0 : String.format("Expected depth > 0 but was %d", depth);
    assert numObserverCalls >= 0
        : String.format("Expected numObserverCalls >= 0 but was %d", numObserverCalls);

    this.value = value;
    this.type = type;
    this.makerStep = makerStep;
    this.accesses = accesses;
    this.depth = depth;
    this.numObserverCalls = numObserverCalls;
    this.finished = finished;
    this.observationTree = tree;
    // The raw type must match the maker's raw static type, so withMaker must be given a type of
    // the same raw class as the new maker.
    assert Objects.equals(Types.rawType(type), Types.rawType(makerStep.getStaticType()))
        : "Type of actual value:"
        + type
        + " should match static type of maker step "
        + makerStep
        + " which is "
        + makerStep.getStaticType();
  }

  @Override
  public String toString() {
    return String.format(
        "GenAssertions$Task(%s, %s, %s, %d, %d)",
        type, StatementPrinter.toCode(makerStep), accesses,
        depth, numObserverCalls);
  }

  @Nullable
  public final Object getValue() {
    return value;
  }

  public final Type getType() {
    return type;
  }

  public final Statement getMakerStep() {
    return makerStep;
  }

  public final PersistentSet<Access> getAccesses() {
    return accesses;
  }

  public final int getDepth() {
    return depth;
  }

  public final int getNumObserverCalls() {
    return numObserverCalls;
  }

  /**
   * A fresh placeholder detaches the copy from the tree this task still shares with other copies.
   */
  public final Task resetObservation() {
    return new Task(
        value, type, makerStep,
        accesses, depth, numObserverCalls, finished, new ObservationTreePlaceholder());
  }

  public final Task withObservationTree(ObservationTreePlaceholder tree) {
    return new Task(
        value, type, makerStep,
        accesses, depth, numObserverCalls, finished, tree);
  }

  /**
   * Keeps accesses, counters and the shared placeholder; only value, type and maker change.
   */
  public final Task withMaker(@Nullable Object value,
                              Type type,
                              Statement maker) {
    return new Task(
        value, type, maker,
        accesses, depth, numObserverCalls, finished, observationTree);
  }

  public final Task withoutAccesses() {
    return withAccessSet(emptyAccesses);
  }

  public final Task withAccess(Access access) {
    return withAccessSet(PersistentSet.with(
        accesses, access));
  }

  public final Task addAccesses(Set<Access> otherAccesses) {
    return withAccessSet(PersistentSet.withAll(
        accesses, otherAccesses));
  }

  /**
   * Replace accesses without modifying the old object's accesses.
   *
   * @param replacement The replacement accesses.
   * @return a new instance.
   */
  public final Task replaceAccesses(Set<Access> replacement) {
    // An empty replacement maps to the shared constant rather than to a new empty set.
    PersistentSet<Access> newAccesses = replacement.isEmpty()
                            ? emptyAccesses
                            : PersistentSet.of(replacement);
    return withAccessSet(newAccesses);
  }

  private Task withAccessSet(PersistentSet<Access> newAccesses) {
    return new Task(
        value, type, makerStep,
        newAccesses, depth, numObserverCalls, finished, observationTree);
  }

  public final Task incrementDepth() {
    return new Task(
        value, type, makerStep,
        accesses, depth + 1, numObserverCalls, finished, observationTree);
  }

  /**
   * Raises both counters by one: depth 2 with 0 calls becomes depth 3 with 1 call.
   */
  public final Task incrementDepthAndObserverCalls() {
    return new Task(
        value, type, makerStep,
        accesses, depth + 1, numObserverCalls + 1, finished, observationTree);
  }

  /**
   * Besides setting finished, this also adds one to depth, so depth 2 becomes 3.
   */
  public final Task markFinished() {
    return new Task(
        value, type, makerStep,
        accesses, depth + 1, numObserverCalls, true, observationTree);
  }

  public final Optional<ObservationNode> getObservationNode() {
    return Optional.ofNullable(observationTree.getObservation());
  }

  /**
   * Ascending by depth: depth 1 against depth 3 gives a negative result, so shallower tasks sort
   * first, which TaskComparator relies on.
   */
  public static int compareDepth(Task t1, Task t2) {
    return Integer.compare(t1.depth, t2.depth);
  }

  public final void setObservationNode(ObservationNode node) {
    // Filling a placeholder twice would drop the earlier node and everything below it, so this is
    // checked when assertions are on.
    assert observationTree.getObservation() == null
        : "Observer notes should not simply be replaced,"
          + " that leads to orphaned tasks";
    observationTree.setObservation(node);
  }

  /**
   * Unlike withAccess, this changes this task's own accesses instead of returning a copy.
   */
  public final void recordAccess(Access access) {
    this.accesses =
        PersistentSet.with(accesses, access);
  }

  public final void setObservation(ObservationNode node, ObservationTreePlaceholder tree) {
    // The current placeholder gets the node before this task switches to tree. Other tasks sharing
    // the old placeholder see the node, while this task moves on to fill the new tree.
    this.observationTree.setObservation(node);
    this.observationTree = tree;
  }

  public ObservationTreePlaceholder getObservationTree() {
    return observationTree;
  }
}
