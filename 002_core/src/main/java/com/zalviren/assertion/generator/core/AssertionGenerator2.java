/*
 * Collects candidate assertions found while a value is observed, sorts them into groups, and
 * finally picks which ones to keep, giving every statement an Outcome verdict. begin sets the
 * observation mode and shouldObserve limits how deep observation goes. recordTarget works out an
 * effective depth from the node path and passes the assertion to collectAssertion. That method
 * drops BigDecimal/BigInteger results that are not toString, keeps only writes that the reads
 * witness, and either lets StepChecker take a depth-1 assertion as a special case or queues an
 * AssertionItem into pendingItems, lowPriorityItems or fallbackItems. verdictsFor, which may be
 * called only once, resolves all of this shared state in a fixed order of precedence.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.CompositeNode;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.SameNode;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.IdentitySet;
import com.zalviren.cover.commons.adt.IntMultimap;
import com.zalviren.cover.commons.adt.Optionals;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.commons.reflect.MethodKey;
import com.zalviren.cover.commons.stream.MoreCollectors;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.sandbox.execution.ForbiddenByPolicyException;
import com.zalviren.tir.StatementVisitor;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.NullLiteral;
import com.zalviren.tir.model.assertion.AssertSameStatement;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.assertion.FieldRead;
import com.zalviren.tir.model.assertion.FieldWrite;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.assertion.OtherAssertion;
import com.zalviren.tir.model.assertion.ReturnStatement;
import com.zalviren.tir.model.call.StaticKind;
import com.zalviren.tir.model.statement.InstanceInvocation;
import com.zalviren.tir.model.core.Marker;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.extra.ExtraWrite;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.type.resolve.MethodResolver;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.Types;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * Instances build up mutable state across calls to begin, recordTarget and verdictsFor, and an
 * assertion forbids a second call to verdictsFor, so each observation run needs its own instance.
 */
public class AssertionGenerator2 implements Observer {
    private final Logger logger = Loggers.getLogger(AssertionGenerator2.class.getName() + ":" + hashCode());
    /**
     * shouldObserve refuses any method whose key is in this set; it holds only
     * Throwable.getStackTrace with no parameters.
     */
    private static final Set<MethodKey> forbiddenMethods;

    static {
        forbiddenMethods = Collections.singleton(
            MethodKey.of(Throwable.class, "getStackTrace", new Class[0]));
    }

    /**
     * Caps both the task depth checked in shouldObserve and the effective path depth checked in
     * recordTarget.
     */
    private final int maxDepth;
    private final int maxWidth;
    private final boolean sortedFallback;
    private final boolean shallowFirst;
    /**
     * Set by the first call to verdictsFor; the assertion at its start rejects any later call.
     */
    private boolean retrieved;
    /**
     * Read when an assertion is recorded, both by StepChecker branches and by each new
     * AssertionItem, so begin must run before the recordTarget calls it is meant to affect.
     */
    private ObservationKind mode = ObservationKind.FOR_RETURN_VALUE;
    /**
     * The statements finally kept; the LinkedHashSet keeps insertion order and ignores the same
     * statement added twice.
     */
    private Set<Statement> assertions = new LinkedHashSet<>();
    /**
     * Items that cover at least one witnessed write; verdictsFor ranks them with
     * AssertionItemOrder and keeps each one that adds reads not covered yet.
     */
    private List<AssertionItem> pendingItems = new ArrayList<>();
    /**
     * A depth-1 AssertSame recorded in return-value mode, together with the observed object;
     * verdictsFor prefers it to indirectItem.
     */
    private Statement sameNode;
    private Object sameObject;
    /**
     * A depth-1 assertion whose expected value cannot be compared directly, or a non-negated
     * FieldRead; each new one replaces the one before, so only the last recorded is used.
     */
    private AssertionItem indirectItem;
    /**
     * A depth-1 ReturnStatement from return-value mode, used only when verdictsFor has chosen
     * nothing else.
     */
    private ReturnStatement returnExpr;
    /**
     * Added to the final assertions on every call to verdictsFor, whatever else is chosen.
     */
    private final List<ExtraWrite> extraWrites = new ArrayList<>();
    /**
     * Items with no covered writes that were not reached through a method argument, plus
     * ReturnStatements of java.util types; they are considered only when nothing else was chosen.
     */
    private List<AssertionItem> lowPriorityItems = new ArrayList<>();
    /**
     * Items with no covered writes whose path passes through a method-argument node; they come
     * ahead of lowPriorityItems when nothing else was chosen.
     */
    private List<AssertionItem> fallbackItems = new ArrayList<>();

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static AssertionGenerator2 create() {
        return new AssertionGenerator2(10, 10, false, true);
    }

    private AssertionGenerator2(
        int maxDepth, int maxWidth, boolean sortedFallback, boolean shallowFirst) {
        this.maxDepth = 10;
        this.maxWidth = 10;
        this.sortedFallback = false;
        this.shallowFirst = true;
    }

    @Override
    public final void begin(ObservationKind mode) {
        this.mode = mode;
    }

    @Override
    public final boolean shouldObserve(
        Method method, Task task, AssertionContext context) {
        try {
            boolean okCall = task.getDepth() < maxDepth
                    && !forbiddenMethods.contains(MethodKey.forMethod(method));

            if (!okCall) {
                return false;
            }

            // The total count of observer calls comes from the context's depth, and the count
            // along this path may never be larger than it.
            int callCount = context.getDepth();
            int callCountOnPath = task.getNumObserverCalls();
            int depthOnPath = task.getDepth();
            assert depthOnPath > 0 : "Depth too low: " + depthOnPath;
            assert depthOnPath <= maxDepth : "Depth exceeds maximum";

            Objects.requireNonNull(context.getAccesses(), "Need a write set");
            assert callCountOnPath <= callCount : "Observer calls on path exceed total observer calls";
            Objects.requireNonNull(task.getValue(), "Can't call observer on null");

            return true;
        } catch (ForbiddenByPolicyException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void recordTarget(
        Statement assertion,
        List<ObservationNode> nodePath,
        AssertionContext context) {
        try {
            // Counts only the nodes that stand for a real step: composite and cast nodes are
            // skipped, and a collection node counts only when it is the last node. For example,
            // [ObjectNode, CollectionNode, ObjectNode] gives 2, and a path with no counted nodes
            // is raised to 1.
            int depth = Math.max(1, (int) nodePath.stream()
                .filter(n -> !(n instanceof CompositeNode) &&
                             !(n instanceof CastObservationNode) && !(
                                 n instanceof CollectionNode
                                 && nodePath.indexOf(n) < nodePath.size() - 1))
                .count());

            // ExceptionChecks skip every filter and go straight into the final assertions.
            if (assertion instanceof ExceptionCheck) {
                assert depth == 1 : "Can only assert exceptions at depth 1";
                assertions.add(assertion);
            } else {
                // An empty path means the assertion is about the observed value itself: depth 1,
                // no reads, no proxy and no SameNode.
                if (nodePath.isEmpty()) {
                    collectAssertion(assertion, 1, PersistentSet.empty(), false, Optional.empty(),
                        context);
                } else {
                    // Assertions deeper than maxDepth are dropped without any verdict.
                    if (depth <= maxDepth) {
                        Objects.requireNonNull(context.getAccesses(), "Need a write set");
                        ObservationNode node = nodePath.get(nodePath.size() - 1);
                        // The accesses recorded on the last node are taken as the reads that the
                        // assertion inspects.
                        PersistentSet<Access> reads = node.accesses;
                        // Check if an object is witnessed to be a parameter of a Method.
                        boolean readingViaProxy = false;
                        // Scans consecutive pairs and sets the flag when an ObjectNode is directly
                        // followed by one of its own method-argument nodes; for example, [A, X, Y]
                        // with X among A's methodArgNodes sets it. The first match ends the scan.
                        for (int i = 0; i < nodePath.size() - 1; i++) {
                            boolean done = false;
                            ObservationNode node1 = nodePath.get(i);
                            if (node1 instanceof ObjectNode) {
                                ObservationNode node2 = nodePath.get(i + 1);
                                if (((ObjectNode) node1).methodArgNodes.containsValue(node2)) {
                                    readingViaProxy = true;
                                    done = true;
                                }
                            }
                            if (done) {
                                break;
                            }
                        }

                        // A SameNode is passed only when it is the final node, because StepChecker
                        // needs its value for an AssertSame.
                        collectAssertion(assertion, depth, reads, readingViaProxy,
                            node instanceof SameNode ?
                                Optional.of((SameNode) node) :
                                Optional.empty(), context);
                    }
                }
            }
        } catch (ForbiddenByPolicyException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    private void collectAssertion(Statement assertion, int depth,
        PersistentSet<Access> reads, boolean usingProxy, Optional<SameNode> sameNodeOpt, AssertionContext context) {
        Optional<Boolean> toStringSpecialCase;

        // The BigDecimal/BigInteger rule applies only in return-value mode; in any other mode the
        // assertion goes on to the normal handling.
        if (mode != ObservationKind.FOR_RETURN_VALUE) {
            toStringSpecialCase = Optional.empty();
        } else {
            // Results of BigDecimal and BigInteger methods are only asserted when they come from toString.
            List<Class<?>> numberChecks =
                Arrays.asList(BigDecimal.class, BigInteger.class);
            // This is present only when the assertion is an AssertionStatement whose actual value is a
            // MethodCall declared on BigDecimal or BigInteger. It holds true when that method is
            // toString and false for any other method. An empty value means normal handling goes
            // on below.
            toStringSpecialCase = Optionals.ofType(
                assertion, AssertionStatement.class)
                .map(AssertionStatement::getActual)
                .flatMap(Optionals.toType(MethodCall.class))
                .map(MethodCall::getMethod)
                .map(MethodResolver::resolve)
                .filter(m -> numberChecks.contains(m.getDeclaringType().toClass()))
                .map(m -> m.getName().equals("toString"));
        }
        // For example, an assertion on BigDecimal.toString() is added to the final set, one on
        // BigInteger.intValue() is discarded, and in both cases nothing else below runs.
        boolean isNumberCall = toStringSpecialCase.isPresent();
        boolean isToString = isNumberCall && toStringSpecialCase.get();
        if (isNumberCall) {
            if (isToString) {
                assertions.add(assertion);
            }
            return;
        }

        // Writes on objects; only those witnessed by the reads are kept below.
        Set<Access> writes = context.getAccesses().stream()
                .filter(access -> access.obj != null).collect(MoreCollectors.toSet());
        Set<Access> writesToUse = new LinkedHashSet<>(writes);

        // Arrays that are reachable through the read fields.
        IdentitySet readArrays = reads.stream()
            .filter(access -> {
                if (access.obj != null && !StringUtils.isNumeric(access.field)) {
                    return true;
                } else {
                    return false;
                }
            })
            .map(AssertionGenerator2::readField)
            .filter(o -> o != null && o.getClass().isArray())
            .collect(
                IdentitySet::new,
                IdentitySet::add,
                IdentitySet::addAll);

        // For example, with reads {a.x}, writes {a.x, b.y} and a write on an array held in a read
        // field, a.x and the array write are kept and b.y is dropped.
        writesToUse.removeIf(write -> {
            if (reads.contains(write) || readArrays.contains(write.obj)) {
                // Keep writes that were read, and writes on an array that was read through a field.
                return false;
            } else {
                return true;
            }
        });
        // Only depth-1 assertions go through StepChecker; a false result means it either handled
        // the assertion itself, by adding it or storing it as a special case, or dropped it.
        if (depth == 1) {
            if (!assertion.accept(new StepChecker(reads, writesToUse, sameNodeOpt))) {
                return;  // Drop the assertion.
            }
        }

        // The item's covered writes are empty here, so later coverage ranking has nothing to
        // compare; the proxy flag decides whether it falls back ahead of other low-priority items.
        if (writesToUse.isEmpty()) {
            // step has no immediate writes to compare to.
            // Depending on options it might be saved as a specific case.
            AssertionItem item = new AssertionItem(assertion, reads, depth, mode);
            if (usingProxy) {
                fallbackItems.add(item);
            } else {
                lowPriorityItems.add(item);
            }
        } else {
            // Run AssertionCollector to record the assertion with its reads and covered writes.
            assertion.accept(
                new AssertionCollector(reads, writes, writesToUse, depth));
        }
    }

    /**
     * Looks the field up only among the declared fields of the object's runtime class, so a field
     * declared in a superclass is not found; a missing or inaccessible field gives null, which the
     * caller filters out.
     */
    private static Object readField(Access access) {
        try {
            Field declaredField = access.obj.getClass().getDeclaredField(access.field);
            declaredField.setAccessible(true);
            return declaredField.get(access.obj);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    @Override
    public final Map<Statement, Outcome> verdictsFor(
        AssertionContext context, Set<Statement> targets) {
        /* Chooses the assertions to keep in this.assertions and records a
         * verdict for every assertion in `totalVerdict`. */
        try {
            // Marking the call at once makes a second call fail this assertion when assertions are
            // enabled.
            assert !retrieved : "Assertions should not have been retrieved yet";
            retrieved = true;

            Map<Statement, Outcome> totalVerdict = new LinkedHashMap<>();
            // Each target starts as E_FAILURE and is removed from the chosen set, so statements
            // added directly earlier do not survive as targets.
            targets.forEach(l -> totalVerdict.put(l, Outcome.E_FAILURE));
            assertions.removeAll(targets);

            Set<Access> allWrites = context.getAccesses();

            // verdict gathers the verdicts for pending items before they are merged; covered
            // collects the reads already accounted for by chosen items.
            Map<Statement, Outcome> verdict = new LinkedHashMap<>();
            Set<Access> covered = new LinkedHashSet<>();

            // immediate candidate assertion.
            if (sameNode != null && !targets.contains(sameNode)) {
                if (indirectItem != null) {
                    // The AssertSame takes precedence over the
                    // indirectly observed value.
                    Statement step = indirectItem.step;
                    verdict.put(step, Outcome.E_OTHER_COVERED);
                    pendingItems.removeIf(a -> a.step.equals(step));
                }
                verdict.put(sameNode, Outcome.E_NONE);
                Object obj = sameObject;
                boolean hasDifferences = allWrites.stream().anyMatch(a -> obj == a.obj);
                if (!hasDifferences) {
                    // The same object was not written to, so the
                    // pending return value items are dropped.
                    pendingItems.removeIf(a -> a.getMode() == ObservationKind.FOR_RETURN_VALUE);
                }
            } else if (indirectItem != null) {
                // Without an AssertSame the indirectly observed value is used: its reads seed
                // covered and pending return-value items are dropped.
                if (!targets.contains(indirectItem.getStep())) {
                    // Use the indirectly observed value.
                    assertions.add(indirectItem.getStep());
                    covered.addAll(indirectItem.getReads());
                    pendingItems.removeIf(a -> a.getMode() == ObservationKind.FOR_RETURN_VALUE);
                }
            }
            // Sorts ascending by AssertionItemOrder, so FieldReads come before AssertSames and
            // ReturnStatements come last, with fewer reads and then fewer covered writes breaking
            // ties.
            Collections.sort(pendingItems);

            // We test the remaining pendingItems in order and keep the ones
            // that cover further reads.
            for (AssertionItem n : pendingItems) {
                Statement l = n.getStep();
                if (targets.contains(l)) {
                    verdict.put(l, Outcome.E_FAILURE);
                    continue;
                }
                // Greedy cover: addAll returns true only when some read is new. For example, if A
                // with reads {r1, r2} comes before B with {r2}, A gets E_NONE and B gets
                // E_OTHER_COVERED; in the reverse order both are kept.
                boolean coversNewReads = covered.addAll(n.getReads());
                if (coversNewReads) {
                    verdict.put(l, Outcome.E_NONE);
                } else {
                    verdict.put(l, Outcome.E_OTHER_COVERED);
                }
            }

            // Only pending items judged E_NONE join the final assertions.
            verdict.entrySet().stream().filter(a -> a.getValue().equals(Outcome.E_NONE))
                   .forEach(a -> assertions.add(a.getKey()));
            totalVerdict.putAll(verdict);

            // The stored ReturnStatement is used only when nothing at all has been chosen so far.
            if (assertions.isEmpty() && returnExpr != null) {
                assertions.add(returnExpr);
            }

            // Because extraWrites are added before the emptiness check below, any of them is
            // enough to stop fallback and low-priority selection.
            assertions.addAll(extraWrites);
            // Without any chosen assertion, choose from `fallbackItems`
            // or else from `lowPriorityItems`.
            boolean addedLowPriority = false;
            boolean addedFallbacks = false;
            if (assertions.isEmpty()) {
                if (!fallbackItems.isEmpty()) {
                    // Choosing `fallbackItems`: only the highest ranked group is kept.
                    addedFallbacks = true;
                    // Sorting fixes the order within each rank group; the group itself is chosen
                    // by rank alone.
                    Collections.sort(fallbackItems);
                    IntMultimap<Statement> selectedFallbacks = new IntMultimap<>();
                    fallbackItems.stream()
                                 .map(AssertionItem::getStep)
                                 .forEach(l -> {
                                     // Group ranks for fallbacks are: 3 for a Marker, 2 for a
                                     // ReturnStatement, 1 for an AssertionStatement expecting an opaque
                                     // immediate value, and 0 for anything else. For example, with
                                     // one ReturnStatement and one Marker, only the Marker group
                                     // is kept.
                                     int sorter = 0;
                                     if (l instanceof AssertionStatement && ((AssertionStatement) l).getExpected() instanceof Literal
                                         && ((Literal) ((AssertionStatement) l).getExpected()).isOpaque()) {
                                         sorter = 1;
                                     } else if (l instanceof ReturnStatement) {
                                         sorter = 2;
                                     } else if (l instanceof Marker) {
                                         sorter = 3;
                                     }
                                     selectedFallbacks.put(sorter, l);
                                 });

                    // Walks the ranks from 3 down and stops at the first non-empty group; since
                    // fallbackItems is not empty and every rank lies between 0 and 3, some group
                    // is found.
                    int i = 3;
                    List<Statement> nextFallbacks = Collections.emptyList();
                    while (i >= 0) {
                        nextFallbacks = selectedFallbacks.get(i);
                        if (!nextFallbacks.isEmpty()) {
                            break;
                        }
                        i--;
                    }
                    /* We reject all `fallbackItems` except the ones
                    we just chose. */
                    for (AssertionItem n : fallbackItems) {
                        Statement l = n.step;
                        // Statements in the chosen group are kept and every other fallback gets
                        // E_LAST_RESORT.
                        if (nextFallbacks.contains(l)) {
                            assertions.add(l);
                        } else {
                            totalVerdict.put(l, Outcome.E_LAST_RESORT);
                        }
                    }
                } else if (!context.isExhaustive()) {
                    if (sortedFallback) {
                        addedLowPriority = true;
                        Collections.sort(lowPriorityItems);
                        boolean added = false;
                        for (AssertionItem n : lowPriorityItems) {
                            Statement l = n.getStep();
                            if (targets.contains(l)) {
                                continue;
                            }
                            if (!added) {
                                assertions.add(l);
                                added = true;
                            } else {
                                totalVerdict.put(l, Outcome.E_LAST_RESORT);
                            }
                        }
                    }
                } else {
                    // In an exhaustive context with shallowFirst, items are sorted by depth and
                    // then id, and all items at the smallest depth are kept; for example, depths
                    // [1, 1, 2] keep the two depth-1 items.
                    if (shallowFirst) {
                        addedLowPriority = true;
                        if (!lowPriorityItems.isEmpty()) {
                            lowPriorityItems.sort(new DepthComparator());
                            int depth = lowPriorityItems.get(0).getDepth();
                            Iterator<AssertionItem> iterator = lowPriorityItems.iterator();
                            AssertionItem next;
                            while (iterator.hasNext() && (next = iterator.next()).getDepth() == depth) {
                                assertions.add(next.getStep());
                            }
                        }
                    }
                }
            }

            // Fallbacks not chosen above are marked E_INDIRECT, leaving out targets, whose
            // E_FAILURE stays.
            if (!addedFallbacks) {
                fallbackItems.stream()
                             .map(AssertionItem::getStep)
                             .filter(l -> !targets.contains(l))
                             .forEach(l -> totalVerdict.put(l, Outcome.E_INDIRECT));
            }
            // When the low-priority branch ran, these items keep whatever verdict that branch gave
            // them; otherwise every non-target item is marked E_LAST_RESORT.
            if (!addedLowPriority) {
                lowPriorityItems.stream()
                                .map(AssertionItem::getStep)
                                .filter(l -> !targets.contains(l))
                                .forEach(l -> totalVerdict.put(l, Outcome.E_LAST_RESORT));
            }

            // Runs last, so every chosen statement ends as E_NONE, including extraWrites,
            // returnExpr and ExceptionChecks that never received a verdict before.
            assertions.forEach(l -> totalVerdict.put(l, Outcome.E_NONE));

            return totalVerdict;
        } catch (ForbiddenByPolicyException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final List<Pattern> getPatterns() {
        // No patterns are supplied by this observer.
        return Collections.emptyList();
    }

    /**
     * Prefixes the message of the given assertion with the reason.
     */
    private void markReason(AssertionStatement step, Outcome reason) {
        assert step.getKind().isAssert() : "Can only mark reasons on assertions";
        String message = reason.toString() + ": " + getMessage(step);
        setMessage(step, message);
    }

    /**
     * Only the four kinds handled by MessageGetter yield their stored message; any other statement
     * yields an empty string.
     */
    private static String getMessage(Statement step) {
        assert step.getKind().isAssert() : "Can only get messages of assertions";
        MessageGetter getter = new MessageGetter();
        step.accept(getter);
        return getter.getMessage();
    }

    /**
     * Statements of a kind that MessageSetter does not handle are left unchanged.
     */
    private static void setMessage(Statement step, String message) {
        assert step.getKind().isAssert() : "Can only set messages on assertions";
        step.accept(new MessageSetter(message));
    }

    /**
     * A queued candidate that carries its reads, covered writes, depth and mode. Equality and
     * hashing use only the step id, so two items for the same step are equal. compareTo uses the
     * raw Comparable and casts, so comparing with a non-item throws ClassCastException.
     */
    static final class AssertionItem implements Comparable {
        private final Statement step;
        private final PersistentSet<Access> reads;
        /**
         * The writes left after filtering by reads; the four-argument constructor starts it as an
         * empty set.
         */
        private final Set<Access> coveredWrites;
        private final int depth;
        private ObservationKind mode;
        private Object object;

        public Statement getStep() {
            return step;
        }

        public PersistentSet<Access> getReads() {
            return reads;
        }

        public Set<Access> getCoveredWrites() {
            return coveredWrites;
        }

        public int getDepth() {
            return depth;
        }

        public ObservationKind getMode() {
            return mode;
        }

        public AssertionItem(Statement assertionStep, PersistentSet<Access> reads,
            Set<Access> immediateCoveredWrites, int depth,
            ObservationKind mode) {
            this.step = assertionStep;
            this.reads = reads;
            this.coveredWrites = immediateCoveredWrites;
            this.depth = depth;
            this.mode = mode;
            this.object = null;
        }

        public AssertionItem(Statement assertionStep, PersistentSet<Access> reads,
            int depth, ObservationKind mode) {
            this.step = assertionStep;
            this.reads = reads;
            this.coveredWrites = new LinkedHashSet<>();
            this.depth = depth;
            this.mode = mode;
            this.object = null;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final AssertionItem other = (AssertionItem) obj;

            // Reads, depth and mode play no part in equality.
            return this.step.getId().equals(other.step.getId());
        }

        @Override
        public int hashCode() {
            return this.step.getId().hashCode();
        }

        @Override
        public String toString() {
            return "AssertionItem{"
                    + "assertionStep="
                    + step
                    + ", immediateReads="
                    + reads
                    + ", immediateCoveredWrites="
                    + coveredWrites
                    + ", depth="
                    + depth
                    + ", mode="
                    + mode
                    + ", object="
                    + object
                    + '}';
        }

        @Override
        public int compareTo(Object o) {
            AssertionItem other = (AssertionItem) o;
            // Builds a fresh comparator on each call and delegates to its ordering.
            return new AssertionItemOrder().compareItems(this, other);
        }
    }

    /**
     * StatementVisitor called on a depth 1 assertion.
     * It determines whether the assertion should be filtered out, remembering special cases for later use.
     */
    final class StepChecker extends StatementVisitor<Boolean> {
        private PersistentSet<Access> accesses;
        private Set<Access> coveredWrites;
        private Optional<SameNode> sameNodeOpt;

        StepChecker(PersistentSet<Access> accesses, Set<Access> coveredWrites, Optional<SameNode> sameNodeOpt) {
            this.accesses = accesses;
            this.coveredWrites = coveredWrites;
            this.sameNodeOpt = sameNodeOpt;
        }

        /**
         * In return-value mode the write is saved for verdictsFor; in other modes
         * AssertionCollector adds it to the final assertions directly.
         */
        public Boolean visit(ExtraWrite extra) {
            if (mode == ObservationKind.FOR_RETURN_VALUE) {
                extraWrites.add(extra);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Records the AssertSame and its observed object; the SameNode must be present, otherwise
         * Optional.get throws NoSuchElementException when assertions are disabled.
         */
        public Boolean visit(AssertSameStatement same) {
            if (mode == ObservationKind.FOR_RETURN_VALUE) {
                assert sameNodeOpt.isPresent() : "If an AssertSameStmt has been generated there should be an accompanying SameNode";
                sameNode = same;
                sameObject = sameNodeOpt.get().value;
                return false;
            } else {
                return true;
            }
        }

        /**
         * FieldWrites are kept directly in every mode.
         */
        public Boolean visit(FieldWrite step) {
            assertions.add(step);
            return false;
        }

        /**
         * Only the last depth-1 ReturnStatement in return-value mode is kept, as a last option.
         */
        public Boolean visit(ReturnStatement ret) {
            if (mode == ObservationKind.FOR_RETURN_VALUE) {
                returnExpr = ret;
                return false;
            }
            return true;
        }

        @Override
        public Boolean visit(AssertionStatement step) {
            // A null expected value in return-value mode is kept directly. Any other non-literal
            // passes only when it is a single-argument call wrapping a literal, and the literal is
            // then used in its place.
            Statement expr = step.getExpected();
            if (expr instanceof NullLiteral
                && mode == ObservationKind.FOR_RETURN_VALUE) {
                assertions.add(step);
                return false;
            } else if (!(expr instanceof Literal)) {
                if (!(expr instanceof MethodCall)) {
                    return true;
                }

                MethodCall call = (MethodCall) expr;
                // Passes either a boxing call whose result type is the box of its first argument's
                // primitive type, or any method declared on java.math.BigDecimal; every other call
                // is left to normal collection.
                if (!(call.getType().isBoxed()
                    && call.getChildren().get(0).getType()
                    .isPrimitive() && call.getType()
                    .equals(Types
                            .boxedType(call.getChildren().get(0).getType())) || call
                    .getMethod().getDeclaringClassName()
                    .equals("java.math.BigDecimal"))) {
                    return true;
                }
                if (expr.getChildren().size() != 1
                    || !(expr.getChildren().get(0) instanceof Literal)) {
                    return true;
                }
                // For example, an expected boxing call with the literal 5 as its only argument is
                // replaced by that literal.
                expr = expr.getChildren().get(0);
                assert expr instanceof Literal : String.format("Expected %s instanceof Literal", expr);
            }

            Literal literal = (Literal) expr;
            // A literal counts as comparable when its type can be compared directly or when it is
            // opaque.
            boolean isComparable = TypeUtils.isDirectlyComparable(literal.getType()) || literal.isOpaque();
            // In return-value mode: a non-negated, non-comparable literal becomes indirectItem; a
            // non-negated comparable one is kept directly; a negated one is kept only for an
            // opaque literal whose type matches ClassLoader, and otherwise goes to normal
            // collection.
            if (mode == ObservationKind.FOR_RETURN_VALUE) {
                if (!isComparable && !step.isNegated()) {
                    indirectItem =
                        new AssertionItem(step, accesses, coveredWrites, 1,
                            ObservationKind.FOR_RETURN_VALUE);
                    return false;
                } else if (!step.isNegated()) {
                    assertions.add(step);
                    return false;
                } else if (literal.isOpaque()
                        && literal.getType().matches((Predicate<Class>) ClassLoader.class::equals)) {
                    assertions.add(step);
                    return false;
                }
            } else if (mode == ObservationKind.FOR_ARGUMENT) {
                // In argument mode an opaque literal gets its message prefixed with E_OTHER, and
                // the assertion is then neither kept nor queued.
                if (literal.isOpaque()) {
                    markReason(step, Outcome.E_OTHER);
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visit(FieldRead step) {
            // A non-negated FieldRead becomes indirectItem and clears any AssertSame recorded
            // before it, so the order of recording decides which one verdictsFor sees.
            if (mode == ObservationKind.FOR_RETURN_VALUE && !step.isNegated()) {
                indirectItem =
                    new AssertionItem(step, accesses, coveredWrites,
                        1, ObservationKind.FOR_RETURN_VALUE);
                sameNode = null;
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected Boolean visitOther(Statement step) {
            // With Java assertions disabled this returns true, and the statement goes on to normal
            // collection.
            assert false : "Expected already handled";
            return true;
        }
    }

    /**
     * StatementVisitor called on an assertion.
     * It records the assertion as an AssertionItem in the matching list.
     */
    final class AssertionCollector extends StatementVisitor<Void> {
        private PersistentSet<Access> accesses;
        private Set<Access> writes;
        private Set<Access> coveredWrites;
        private int depth;

        AssertionCollector(PersistentSet<Access> accesses, Set<Access> writes,
            Set<Access> coveredWrites, int depth) {
            this.accesses = accesses;
            this.writes = writes;
            this.coveredWrites = coveredWrites;
            this.depth = depth;
        }

        /**
         * ExtraWrites skip ranking and are kept at once.
         */
        public Void visit(ExtraWrite extra) {
            assertions.add(extra);
            return null;
        }

        public Void visit(AssertSameStatement same) {
            pendingItems.add(
                new AssertionItem(same, accesses, coveredWrites, depth, mode));
            return null;
        }

        public Void visit(FieldWrite step) {
            pendingItems.add(
                new AssertionItem(step, accesses, coveredWrites, depth, mode));
            return null;
        }

        public Void visit(ReturnStatement step) {
            AssertionItem item =
                new AssertionItem(step, accesses, coveredWrites, depth, mode);
            Type type = step.getType();
            String name = TypeUtils
                .getClassName(type);
            // For example, a ReturnStatement of type java.util.ArrayList goes to lowPriorityItems,
            // while one of any type outside java.util is ranked with the pending items.
            if (name.startsWith("java.util.")) {
                // Standard class instances have lower priority
                lowPriorityItems.add(item);
            } else {
                pendingItems.add(item);
            }
            return null;
        }

        @Override
        public Void visit(AssertionStatement step) {
            pendingItems.add(
                new AssertionItem(step, accesses, coveredWrites, depth, mode));
            return null;
        }

        @Override
        public Void visit(FieldRead step) {
            pendingItems.add(
                new AssertionItem(step, accesses, coveredWrites, depth, mode));
            return null;
        }

        @Override
        protected Void visitOther(Statement step) {
            // With Java assertions disabled, an unexpected kind is silently not queued.
            assert false : "Expected already handled";
            return null;
        }
    }

    /**
     * StatementVisitor that sets the message of the visited Statement to the given string.
     */
    static final class MessageSetter extends StatementVisitor<Void> {
        private String message;

        MessageSetter(String message) {
            this.message = message;
        }

        public Void visit(AssertSameStatement s) {
            s.setMessage(message);
            return null;
        }

        public Void visit(ReturnStatement s) {
            s.setMessage(message);
            return null;
        }

        public Void visit(AssertionStatement s) {
            s.setMessage(message);
            return null;
        }

        public Void visit(FieldRead s) {
            s.setMessage(message);
            return null;
        }

        @Override
        protected Void visitOther(Statement l) {
            return null;
        }
    }

    /**
     * StatementVisitor that reads the message of the visited Statement.
     */
    static final class MessageGetter extends StatementVisitor<Void> {
        private String message;

        public String getMessage() {
            return message;
        }

        public Void visit(AssertSameStatement s) {
            message = s.getMessage();
            return null;
        }

        public Void visit(ReturnStatement s) {
            message = s.getMessage();
            return null;
        }

        public Void visit(AssertionStatement s) {
            message = s.getMessage();
            return null;
        }

        public Void visit(FieldRead s) {
            message = s.getMessage();
            return null;
        }

        @Override
        protected Void visitOther(Statement l) {
            message = "";
            return null;
        }
    }

    /**
     * Orders items by the kind of their assertion, then by the sizes of their
     * access sets and finally by the id of their step.
     */
    static final class AssertionItemOrder implements Comparator {
        private static int kindRank(Statement step) {
            if (step instanceof ReturnStatement) {
                return 5;
            } else if (step instanceof AssertionStatement && ((AssertionStatement) step).getActual() instanceof StaticKind) {
                return 4;
            } else if (step instanceof AssertSameStatement) {
                return 3;
            } else if (step instanceof AssertionStatement && ((AssertionStatement) step).getActual() instanceof InstanceInvocation) {
                return 2;
            } else if (step instanceof FieldRead) {
                return 1;
            } else {
                assert step instanceof AssertionStatement || step instanceof ExceptionCheck
                    || step instanceof OtherAssertion : "Unknown assertion type "
                                                        + step.getClass().getSimpleName();
                return 0;
            }
        }

        public int compareItems(AssertionItem x, AssertionItem y) {
            int diff;
            // Compare steps
            diff = kindRank(x.getStep()) - kindRank(y.getStep());
            if (diff != 0) {
                return diff;
            }

            // Compare reads
            diff = x.getReads().size() - y.getReads().size();
            if (diff != 0) {
                return diff;
            }

            // Compare covered writes
            diff = x.getCoveredWrites().size() - y.getCoveredWrites().size();
            if (diff != 0) {
                return diff;
            }

            // Compare ids
            return Integer.compare(
                x.getStep().getId().asInt(),
                y.getStep().getId().asInt());
        }

        @Override
        public int compare(Object xx, Object yy) {
            return compareItems((AssertionItem) xx, (AssertionItem) yy);
        }
    }

    /**
     * Orders items shallowest first, then by step id; the shallow-first selection in verdictsFor
     * relies on items of equal depth lying next to each other after sorting.
     */
    static final class DepthComparator implements Comparator {
        @Override
        public int compare(Object xx, Object yy) {
            AssertionItem a = (AssertionItem) xx;
            AssertionItem b = (AssertionItem) yy;
            int diff;
            // Compare depth
            diff = Integer.compare(a.getDepth(), b.getDepth());
            if (diff != 0) {
                return diff;
            }
            // Compare ids
            return Integer.compare(
                a.getStep().getId().asInt(),
                b.getStep().getId().asInt());
        }
    }
}
