/*
 * Produces and loads a copy of a test class in which one named method is instrumented to record
 * its local variables. The original class file is read into an ASM tree and replayed through a
 * writer that recomputes frames. Each method with the test method's name is wrapped in an
 * InstrumentingMethodVisitor. The rewritten bytes are kept with the class name until load hands
 * them to the transient class loader.
 */
package com.zalviren.assertion.instrumentation;

import com.zalviren.assertion.utils.LineInVariableTable;
import com.zalviren.assertion.utils.VariableInfo;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.logging.Loggers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.SneakyThrows;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;

/**
 * Instruments a class for generating assertions. See {@link LocalVariableRecorder} for details.
 */
public class InstrumentedClass {
    private byte[] bytecode;
    private String classname;
    private static final Logger logger = Loggers.getLogger(InstrumentedClass.class);

    @SneakyThrows
    public static InstrumentedClass build(String classname,
                                          File classFilename,
                                          final String testMethod,
                                          final LineInVariableTable insertionLine,
                                          final VariableInfo[] variableInfos,
                                          TransientClassLoader classloader) {

        byte[] sourceBytecode = Files.readAllBytes(classFilename.toPath());

        ClassReader cr = new ClassReader(sourceBytecode);
        ClassNode classNode = new ClassNode();

        // read in the source class bytecode
        cr.accept(classNode, 0);

        // COMPUTE_FRAMES is needed because the recorder calls and the early RETURN change control
        // flow; types met while computing frames are resolved through the given loader.
        ClassWriterWithClassLoader newClassWriter = new ClassWriterWithClassLoader(
            ClassWriter.COMPUTE_FRAMES, classloader);

        classNode.accept(new ClassVisitor(Opcodes.ASM7, newClassWriter) {
            @Override
            public final MethodVisitor visitMethod(
                    final int access, final String name,
                    final String desc, final String signature, final String[] exceptions
            ) {

                MethodVisitor methodVisitor = super.visitMethod(access, name, desc, signature, exceptions);

                // Matching is by name only, so every overload with this name is instrumented.
                if (name.equals(testMethod)) {
                    // The inserted RETURN is a void return, hence the check; it only runs with
                    // Java assertions enabled.
                    assert desc.endsWith("V") : "Instrumentation only supports void methods";
                    methodVisitor = new InstrumentingMethodVisitor(methodVisitor, insertionLine, variableInfos);
                }
                return methodVisitor;
            }
        });

        InstrumentedClass newInstrumentedClass = new InstrumentedClass();
        newInstrumentedClass.bytecode = newClassWriter.toByteArray();
        newInstrumentedClass.classname = classname;

        return newInstrumentedClass;
    }

    public Class load(final TransientClassLoader classLoader) {
        return classLoader.addInterceptingClass(classname, bytecode, true);
    }

    @SneakyThrows
    public void writeForDebugging() {
        // Written to a relative path, so the file lands in the working directory.
        final String filename = classname + "Instrumented.class";
        Files.write(Paths.get(filename), bytecode);
        logger.info("Saved the instrumented class as: " + filename);
    }
}
