/*
 * Visit bookkeeping for an object reached during assertion generation. It records where the object
 * came from, either a TIR statement or a maker observation tree, along with visit limits and a
 * mutable visit counter.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.cover.commons.adt.Either;
import com.zalviren.tir.model.statement.Statement;

import java.util.Optional;

public final class ObjectVisitInfo {

  private final Either<Statement, ObservationTreePlaceholder> source;
  public final int minAssertSameVisit;
  public final int maxAllowedVisits;
  public int numVisits;

  /**
   * Statement-sourced info stores minAssertSameVisit as 1 and keeps the visit cap as given; for
   * example, (stat, 1, 0) for a literal keeps a cap of 0.
   */
  public ObjectVisitInfo(Statement stat, int minAssertSameVisit, int maxAllowedVisits) {
    this(Either.ofLeft(stat), 1, maxAllowedVisits, 0);
  }

  /**
   * Tree-sourced info is stored with minAssertSameVisit 1 and a visit cap of 0, whatever arguments
   * are passed.
   */
  public ObjectVisitInfo(
          ObservationTreePlaceholder makerObservationTree,
          int minAssertSameVisit,
          int maxAllowedVisits) {
    this(
        Either.ofRight(makerObservationTree),
            1,
        0,
        0);
  }

  private ObjectVisitInfo(
          Either<Statement, ObservationTreePlaceholder> objectSource,
          int minAssertSameVisit,
          int maxAllowedVisits,
          int numVisits) {
    this.source = objectSource;
    this.minAssertSameVisit = minAssertSameVisit;
    this.maxAllowedVisits = maxAllowedVisits;
    // numVisits starts at 0, and no method of this class changes it afterwards.
    this.numVisits = 0;
  }

  @Override
  public final String toString() {
    return "ObjectVisitInfo{"
        + "objectSource="
        + source
        + ", minAssertSameVisit="
        + minAssertSameVisit
        + ", maxAllowedVisits="
        + maxAllowedVisits
        + ", numVisits="
        + numVisits
        + '}';
  }

  /**
   * The statement this object was obtained from, if there is one.
   *
   * @return a step if there is one.
   */
  public final Optional<Statement> getSourceValue() {
    return this.source.getLeft();
  }

  public final Optional<ObservationTreePlaceholder> getSourceObservation() {
    return this.source.getRight();
  }

  public final Either<Statement, ObservationTreePlaceholder> getSourceInfo() {
    return this.source;
  }
}
