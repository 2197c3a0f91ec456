// Stand-in for the maker's TIR translator: writes a TIR as a Java class with one method (Eclipse JDT).
package com.zalviren.tir2jdt;

import com.zalviren.tir.Tir;
import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.code.Lambda;
import com.zalviren.tir.code.LambdaParameter;
import com.zalviren.tir.code.array.ArrayElementStep;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.types.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import javax.lang.model.SourceVersion;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

/**
 * Writes a TIR as the source of one class with one method. Values used once are written where
 * they are used; values used more often are held in variables; the act's calls are written as
 * statements of their own and again where their value is used.
 */
public class TirTranslator {
  private final JavaName className;
  private final JavaName methodName;
  private final Tir tir;
  private final TranslationOptions options;
  private final boolean declaresThrows;
  private final boolean testAnnotation;
  private final boolean qualifiedAssertions;
  private final boolean staticAssertImports;
  private final Map<Statement, String> names = new IdentityHashMap<>();
  private final Set<String> usedNames = new TreeSet<>();
  private final Set<String> imports = new TreeSet<>();
  private AST ast;
  private String code;

  /**
   * @param className the class's name
   * @param methodName the method's name
   * @param tir the TIR to write
   * @param options how to write it
   * @param declaresThrows whether the method declares {@code throws Exception}
   * @param testAnnotation whether the method is annotated {@code @Test}
   * @param qualifiedAssertions whether assertion calls are written {@code Assert.assertEquals}
   * @param staticAssertImports whether, with imports, the assertion methods are imported statically
   */
  public TirTranslator(JavaName className, JavaName methodName, Tir tir, TranslationOptions options,
      boolean declaresThrows, boolean testAnnotation, boolean qualifiedAssertions,
      boolean staticAssertImports) {
    this.className = className;
    this.methodName = methodName;
    this.tir = tir;
    this.options = options;
    this.declaresThrows = declaresThrows;
    this.testAnnotation = testAnnotation;
    this.qualifiedAssertions = qualifiedAssertions;
    this.staticAssertImports = staticAssertImports;
  }

  /** Builds the class's AST and prints it. */
  @SuppressWarnings("unchecked")
  public void translate() {
    ast = AST.newAST(AST.getJLSLatest(), false);
    CompilationUnit unit = ast.newCompilationUnit();
    TypeDeclaration type = ast.newTypeDeclaration();
    type.setName(ast.newSimpleName(className.getName()));
    type.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PUBLIC_KEYWORD));
    unit.types().add(type);
    MethodDeclaration method = ast.newMethodDeclaration();
    method.setName(ast.newSimpleName(methodName.getName()));
    method.setReturnType2(ast.newPrimitiveType(PrimitiveType.VOID));
    if (testAnnotation) {
      MarkerAnnotation test = ast.newMarkerAnnotation();
      test.setTypeName(ast.newSimpleName("Test"));
      method.modifiers().add(test);
      imports.add("org.junit.Test");
    }
    method.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PUBLIC_KEYWORD));
    if (declaresThrows) {
      method.thrownExceptionTypes().add(ast.newSimpleType(ast.newSimpleName("Exception")));
    }
    Block body = ast.newBlock();
    method.setBody(body);
    type.bodyDeclarations().add(method);
    writeBody(body);
    if (options.addImports) {
      for (String name : imports) {
        ImportDeclaration imp = ast.newImportDeclaration();
        imp.setName(ast.newName(name));
        unit.imports().add(imp);
      }
      if (staticAssertImports && !qualifiedAssertions) {
        ImportDeclaration imp = ast.newImportDeclaration();
        imp.setName(ast.newName(AssertionStatement.ASSERTIONS));
        imp.setStatic(true);
        imp.setOnDemand(true);
        unit.imports().add(imp);
      }
    }
    // JDT's toString prints without a formatter, so maxLineLength, maxDepth and addComments are
    // never applied here.
    code = unit.toString();
  }

  @SuppressWarnings("unchecked")
  private void writeBody(Block body) {
    List<Statement> statements = tir.getBody().getStatements();
    Map<Statement, Integer> uses = new IdentityHashMap<>();
    for (Statement s : statements) {
      for (Statement in : s.getInputs()) {
        uses.merge(in, 1, Integer::sum);
      }
    }
    ActStep act = tir.getActStep();
    Set<Statement> acts = Collections.newSetFromMap(new IdentityHashMap<>());
    if (act != null) {
      acts.addAll(act.getStatements());
    }
    // A call an exception check runs is written only inside the check.
    Set<Statement> checked = Collections.newSetFromMap(new IdentityHashMap<>());
    statements.stream().filter(ExceptionCheck.class::isInstance)
        .forEach(s -> checked.add(((ExceptionCheck) s).getActual()));
    for (Statement s : statements) {
      if (s instanceof Literal || s instanceof LambdaParameter || checked.contains(s)) {
        continue;
      }
      if (s instanceof VariableDeclaration) {
        VariableDeclaration v = (VariableDeclaration) s;
        if (v.getTarget() != null) {
          declare(body, s, expression(v.getTarget()));
        } else {
          name(s);
        }
        continue;
      }
      int used = uses.getOrDefault(s, 0);
      if (s instanceof AssertionStatement || acts.contains(s) && s instanceof MethodCall) {
        body.statements().add(ast.newExpressionStatement(expression(s)));
      } else if (used == 0) {
        if (s instanceof MethodCall) {
          body.statements().add(ast.newExpressionStatement(expression(s)));
        }
      } else if (used > 1 || !options.inlineValues) {
        declare(body, s, expression(s));
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void declare(Block body, Statement s, Expression init) {
    VariableDeclarationFragment fragment = ast.newVariableDeclarationFragment();
    fragment.setName(ast.newSimpleName(name(s)));
    fragment.setInitializer(init);
    VariableDeclarationStatement declaration = ast.newVariableDeclarationStatement(fragment);
    declaration.setType(options.useVar ? ast.newSimpleType(ast.newSimpleName("var")) : type(s.getType()));
    body.statements().add(declaration);
  }

  private String name(Statement s) {
    String name = names.get(s);
    if (name != null) {
      return name;
    }
    String base = s.getName();
    if (base == null || !SourceVersion.isName(base)) {
      Class<?> c = s.getType().getRawClass();
      String simple = c == null || c.getSimpleName().isEmpty() ? "value"
          : c.isArray() ? c.getComponentType().getSimpleName() + "Array" : c.getSimpleName();
      // "actual" keeps these apart from the test's own variables, which FakeActRemover names
      base = "actual" + Character.toUpperCase(simple.charAt(0)) + simple.substring(1);
    }
    name = base;
    for (int i = 2; usedNames.contains(name); i++) {
      name = base + i;
    }
    usedNames.add(name);
    names.put(s, name);
    return name;
  }

  @SuppressWarnings("unchecked")
  private Expression expression(Statement s) {
    String name = names.get(s);
    if (name != null) {
      return ast.newName(name);
    }
    if (s instanceof Literal) {
      return literal(((Literal) s).getValue());
    }
    if (s instanceof LambdaParameter || s instanceof VariableDeclaration) {
      return ast.newName(name(s));
    }
    if (s instanceof AssertionStatement) {
      AssertionStatement a = (AssertionStatement) s;
      MethodInvocation call = ast.newMethodInvocation();
      String method = a.isNegated() ? a.getCheck().method.replace("assert", "assertNot") : a.getCheck().method;
      call.setName(ast.newSimpleName(method));
      if (qualifiedAssertions) {
        call.setExpression(ast.newSimpleName("Assert"));
        imports.add(AssertionStatement.ASSERTIONS);
      }
      boolean throwsCheck = a.getCheck() == AssertionStatement.Check.THROWS;
      if (a.getCheck() == AssertionStatement.Check.INSTANCE_OF || throwsCheck) {
        TypeLiteral literal = ast.newTypeLiteral();
        literal.setType(type(a.getExpectedType().erased()));
        call.arguments().add(literal);
      } else {
        call.arguments().add(expression(a.getExpected()));
      }
      if (throwsCheck) {
        // assertThrows(X.class, () -> call): the call runs inside the check
        LambdaExpression lambda = ast.newLambdaExpression();
        lambda.setBody(expression(a.getActual()));
        call.arguments().add(lambda);
      } else {
        call.arguments().add(expression(a.getActual()));
      }
      return call;
    }
    if (s instanceof MethodCall) {
      MethodCall c = (MethodCall) s;
      if (c.getMethod().isConstructor()) {
        ClassInstanceCreation creation = ast.newClassInstanceCreation();
        creation.setType(type(c.getType()));
        c.getArguments().forEach(arg -> creation.arguments().add(expression(arg)));
        return creation;
      }
      MethodInvocation call = ast.newMethodInvocation();
      call.setName(ast.newSimpleName(c.getMethod().getName()));
      call.setExpression(c.getInstance() == null ? typeName(c.getMethod().getDeclaringType())
          : receiver(expression(c.getInstance())));
      c.getArguments().forEach(arg -> call.arguments().add(expression(arg)));
      return call;
    }
    if (s instanceof FieldAccess) {
      FieldAccess f = (FieldAccess) s;
      if (f.getTarget() == null) {
        return ast.newQualifiedName(typeName(f.getOwner()), ast.newSimpleName(f.getFieldName()));
      }
      org.eclipse.jdt.core.dom.FieldAccess access = ast.newFieldAccess();
      access.setExpression(receiver(expression(f.getTarget())));
      access.setName(ast.newSimpleName(f.getFieldName()));
      return access;
    }
    if (s instanceof CastExpression) {
      org.eclipse.jdt.core.dom.CastExpression cast = ast.newCastExpression();
      cast.setType(type(s.getType()));
      cast.setExpression(receiver(expression(((CastExpression) s).getTarget())));
      ParenthesizedExpression parenthesized = ast.newParenthesizedExpression();
      parenthesized.setExpression(cast);
      return parenthesized;
    }
    if (s instanceof ArrayElementStep) {
      ArrayElementStep a = (ArrayElementStep) s;
      List<Statement> in = a.getInputs();
      switch (a.getOp()) {
        case LENGTH:
          org.eclipse.jdt.core.dom.FieldAccess length = ast.newFieldAccess();
          length.setExpression(receiver(expression(in.get(0))));
          length.setName(ast.newSimpleName("length"));
          return length;
        case ELEMENT:
          ArrayAccess access = ast.newArrayAccess();
          access.setArray(receiver(expression(in.get(0))));
          access.setIndex(expression(in.get(1)));
          return access;
        default:
          ArrayCreation creation = ast.newArrayCreation();
          creation.setType((org.eclipse.jdt.core.dom.ArrayType) type(s.getType()));
          ArrayInitializer init = ast.newArrayInitializer();
          in.forEach(e -> init.expressions().add(expression(e)));
          creation.setInitializer(init);
          return creation;
      }
    }
    if (s instanceof Lambda) {
      Lambda l = (Lambda) s;
      LambdaExpression lambda = ast.newLambdaExpression();
      for (LambdaParameter p : l.getParameters()) {
        VariableDeclarationFragment param = ast.newVariableDeclarationFragment();
        param.setName(ast.newSimpleName(name(p)));
        lambda.parameters().add(param);
      }
      Block block = ast.newBlock();
      l.getBody().getStatements().stream().filter(AssertionStatement.class::isInstance)
          .forEach(st -> block.statements().add(ast.newExpressionStatement(expression(st))));
      lambda.setBody(block);
      return lambda;
    }
    return ast.newNullLiteral();
  }

  /** An expression as the receiver of a call or field read (parenthesised where needed). */
  private Expression receiver(Expression e) {
    if (e instanceof ClassInstanceCreation || e instanceof ParenthesizedExpression || e instanceof Name
        || e instanceof MethodInvocation || e instanceof org.eclipse.jdt.core.dom.FieldAccess
        || e instanceof ArrayAccess) {
      return e;
    }
    ParenthesizedExpression p = ast.newParenthesizedExpression();
    p.setExpression(e);
    return p;
  }

  private Expression literal(Object v) {
    if (v == null) {
      return ast.newNullLiteral();
    }
    if (v instanceof Boolean) {
      return ast.newBooleanLiteral((Boolean) v);
    }
    if (v instanceof Character) {
      org.eclipse.jdt.core.dom.CharacterLiteral c = ast.newCharacterLiteral();
      c.setCharValue((Character) v);
      return c;
    }
    if (v instanceof String) {
      StringLiteral s = ast.newStringLiteral();
      s.setLiteralValue((String) v);
      return s;
    }
    if (v instanceof Class) {
      TypeLiteral t = ast.newTypeLiteral();
      t.setType(type(Type.of((Class<?>) v)));
      return t;
    }
    if (v instanceof Enum) {
      return ast.newQualifiedName(typeName(Type.of(((Enum<?>) v).getDeclaringClass())),
          ast.newSimpleName(((Enum<?>) v).name()));
    }
    if (v instanceof Number) {
      return number((Number) v);
    }
    return ast.newNullLiteral();
  }

  private Expression number(Number n) {
    String box = n.getClass().getSimpleName();
    double d = n.doubleValue();
    if (Double.isNaN(d) || Double.isInfinite(d)) {
      String constant = Double.isNaN(d) ? "NaN" : d > 0 ? "POSITIVE_INFINITY" : "NEGATIVE_INFINITY";
      return ast.newQualifiedName(ast.newSimpleName(box), ast.newSimpleName(constant));
    }
    boolean negative = n instanceof Double || n instanceof Float ? d < 0 || 1 / d < 0 : n.longValue() < 0;
    if (n.longValue() == Long.MIN_VALUE || n instanceof Integer && n.intValue() == Integer.MIN_VALUE) {
      return ast.newQualifiedName(ast.newSimpleName(box), ast.newSimpleName("MIN_VALUE"));
    }
    String text = negative ? n.toString().substring(1) : n.toString();
    if (n instanceof Long) {
      text += "L";
    } else if (n instanceof Float) {
      text += "f";
    } else if (n instanceof Double && !text.contains(".") && !text.contains("E")) {
      text += ".0";
    }
    NumberLiteral literal = ast.newNumberLiteral(text);
    Expression result = literal;
    if (negative) {
      PrefixExpression minus = ast.newPrefixExpression();
      minus.setOperator(PrefixExpression.Operator.MINUS);
      minus.setOperand(literal);
      result = minus;
    }
    if (n instanceof Byte || n instanceof Short) {
      org.eclipse.jdt.core.dom.CastExpression cast = ast.newCastExpression();
      cast.setType(ast.newPrimitiveType(PrimitiveType.toCode(n instanceof Byte ? "byte" : "short")));
      cast.setExpression(result);
      result = cast;
    }
    return result;
  }

  private Name typeName(Type t) {
    Class<?> c = t.getRawClass();
    String qualified = c == null ? t.getClassName() : c.getCanonicalName() != null ? c.getCanonicalName()
        : c.getName().replace('$', '.');
    if (c == null || options.fullyQualify || c.getPackage() == null) {
      return ast.newName(qualified);
    }
    String pkg = c.getPackage().getName();
    Class<?> top = c;
    while (top.getEnclosingClass() != null) {
      top = top.getEnclosingClass();
    }
    if (!pkg.equals("java.lang")) {
      imports.add(top.getName());
    }
    return ast.newName(pkg.isEmpty() ? qualified : qualified.substring(pkg.length() + 1));
  }

  @SuppressWarnings("unchecked")
  private org.eclipse.jdt.core.dom.Type type(Type t) {
    Class<?> c = t.getRawClass();
    if (c == null) {
      return ast.newSimpleType(t.isNull() ? ast.newSimpleName("Object") : ast.newName(t.getClassName()));
    }
    if (c.isPrimitive()) {
      return ast.newPrimitiveType(PrimitiveType.toCode(c.getName()));
    }
    if (c.isArray()) {
      return ast.newArrayType(type(Type.of(c.getComponentType())));
    }
    org.eclipse.jdt.core.dom.Type simple = ast.newSimpleType(typeName(t));
    Type[] args = t.getTypeArguments();
    if (args.length == 0 || args.length != c.getTypeParameters().length) {
      return simple;
    }
    org.eclipse.jdt.core.dom.ParameterizedType p = ast.newParameterizedType(simple);
    for (Type a : args) {
      p.typeArguments().add(type(a.isPrimitive() ? com.zalviren.tir.types.Types.boxedType(a) : a));
    }
    return p;
  }

  /**
   * Lets the rewriter change the method, then applies its changes to the code.
   *
   * @param rewriter gets the method and the rewrite to record changes in
   */
  public void applyRewrite(BiConsumer<MethodDeclaration, ASTRewrite> rewriter) {
    if (code == null) {
      translate();
    }
    Map<String, String> compilerOptions = new HashMap<>();
    compilerOptions.put(JavaCore.COMPILER_SOURCE, "17");
    compilerOptions.put(JavaCore.COMPILER_COMPLIANCE, "17");
    compilerOptions.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "17");
    ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
    parser.setKind(ASTParser.K_COMPILATION_UNIT);
    parser.setCompilerOptions(compilerOptions);
    parser.setSource(code.toCharArray());
    CompilationUnit parsed = (CompilationUnit) parser.createAST(null);
    TypeDeclaration type = (TypeDeclaration) parsed.types().get(0);
    MethodDeclaration method = type.getMethods()[0];
    ASTRewrite rewrite = ASTRewrite.create(parsed.getAST());
    rewriter.accept(method, rewrite);
    Document document = new Document(code);
    try {
      rewrite.rewriteAST(document, compilerOptions).apply(document);
    } catch (BadLocationException e) {
      throw new IllegalStateException("The rewrite does not fit the code", e);
    }
    code = document.get();
  }

  /** The code of the class; translates first if that was not done. */
  public String getCode() {
    if (code == null) {
      translate();
    }
    return code;
  }
}
