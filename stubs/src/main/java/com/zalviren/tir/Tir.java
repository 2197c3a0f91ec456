// Stand-in for the maker's TIR: a test as steps of statements.
package com.zalviren.tir;

import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.steps.Step;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.runtime.AccessRecorder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A test in TIR: steps of statements, one of them the act step that calls the code under test.
 * Statements added while observing go into a step after the act; assertions into their own steps.
 */
public class Tir {
  private final TirRunner runner;
  private final List<Step> steps;
  private final Set<TirFeatures> features = EnumSet.noneOf(TirFeatures.class);
  private final List<Object> messages = new ArrayList<>();
  private final Options options = new Options();
  private Step observations;

  /** Settings of a TIR run. */
  public static final class Options {
    private final List<String> recordedFields = new ArrayList<>();

    /** Fields whose reads and writes are recorded while the TIR runs. */
    public Collection<String> getRecordedFields() {
      return recordedFields;
    }
  }

  public Tir(TirRunner runner, List<? extends Step> steps) {
    this.runner = runner;
    this.steps = new ArrayList<>(steps);
    runner.attach(this);
  }

  public TirRunner getRunner() {
    return runner;
  }

  /** The steps' view of this TIR. */
  public Tir getStepInfo() {
    return this;
  }

  public List<Step> getSteps() {
    return steps;
  }

  public void addStep(Step step) {
    steps.add(step);
  }

  public ActStep getActStep() {
    return (ActStep) steps.stream().filter(ActStep.class::isInstance).findFirst().orElse(null);
  }

  /** The calls of the code under test. */
  public List<MethodCall> getActStatements() {
    ActStep act = getActStep();
    return act == null ? new ArrayList<>() : act.getStatements().stream()
        .filter(MethodCall.class::isInstance).map(MethodCall.class::cast).collect(Collectors.toList());
  }

  /** The method under test: the last act call's. */
  public MethodRef getTestedMethod() {
    List<MethodCall> act = getActStatements();
    return act.isEmpty() ? null : act.get(act.size() - 1).getMethod();
  }

  /** Index in {@link #getBody()} of the last act call. */
  public int getActIndex() {
    List<MethodCall> act = getActStatements();
    return act.isEmpty() ? -1 : getBody().getStatements().indexOf(act.get(act.size() - 1));
  }

  /** All statements in run order; removing from it removes from the step holding it. */
  public StatementBlock getBody() {
    return new StatementBlock() {
      @Override
      public List<Statement> getStatements() {
        return steps.stream().flatMap(s -> s.getStatements().stream()).collect(Collectors.toList());
      }

      @Override
      public boolean remove(Statement statement) {
        return steps.stream().anyMatch(s -> s.getStatements().remove(statement));
      }

      @Override
      public boolean removeIf(Predicate<? super Statement> filter) {
        boolean removed = false;
        for (Step s : steps) {
          removed |= s.getStatements().removeIf(filter);
        }
        return removed;
      }
    };
  }

  /** The step after the act that holds statements added while observing. */
  public Step observationStep() {
    if (observations == null) {
      observations = new Step(new ArrayList<>());
      int act = steps.indexOf(getActStep());
      steps.add(act < 0 ? steps.size() : act + 1, observations);
    }
    return observations;
  }

  public Object getSetupState() {
    return null;
  }

  public Object getSetupOptions() {
    return null;
  }

  public Options getOptions() {
    return options;
  }

  public Set<TirFeatures> getFeatures() {
    return features;
  }

  public void addMessage(Object message) {
    messages.add(message);
  }

  public List<Object> getMessages() {
    return messages;
  }

  /** Asks for field accesses to be recorded; without instrumentation none are. */
  public void setFieldAccessRecording(boolean recording) {
  }

  /** Null checks are dropped when other assertions remain. */
  public boolean shouldPruneNullChecks() {
    return true;
  }

  /** The program view of this TIR. */
  public Tir getProgram() {
    return this;
  }

  /** The recorder of the reads and writes the program's runs make. */
  public AccessRecorder getInstrumentation() {
    return AccessRecorder.INSTANCE;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    steps.forEach(s -> sb.append(s).append('\n'));
    return sb.toString();
  }
}
