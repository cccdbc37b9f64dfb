/*
 * Inserts a RuntimeCounter.inc() call before the bytecode instructions of each method with code in
 * non-test classes of the datastructures package, so the counter grows with instructions executed;
 * no allocation counters are added. Other classes return null and stay as loaded.
 */
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.MethodInfo;

public class RuntimeTransformer implements ClassFileTransformer {
    private static final String PACKAGE_NAME = "edu/caltech/cs2/datastructures";

    @Override
    public byte[] transform(ClassLoader loader,
                            String className,
                            Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain,
                            byte[] classfileBuffer) {
        // The prefix uses slashes because the JVM passes className in internal form rather than
        // with dots.
        if (!className.startsWith(PACKAGE_NAME)) {
            return null;
        } else {
        try {
            ClassPool pool = ClassPool.getDefault();
            pool.importPackage("edu/caltech/cs2/datastructures");

            CtClass ctClass = pool.get(className.replace("/", "."));
            // Class names containing "Test" still pass through toBytecode below but get no counter
            // calls.
            if (!className.contains("Test")) {
                ClassFile ctClassFile = ctClass.getClassFile();

                for (MethodInfo method : ctClassFile.getMethods()) {
                    // abstract and native methods have no code to count
                    if (method.getCodeAttribute() == null) {
                        continue;
                    }
                    CodeIterator codeIterator = method.getCodeAttribute().iterator();

                    // skip invoking super constructor if it's there
                    codeIterator.skipConstructor();
                    // before each instruction in the method code, insert a call to RuntimeCounter.inc()
                    while (codeIterator.hasNext()) {
                        // next gives the position of each remaining instruction and insertAt
                        // places the call before it; in a constructor this starts after the
                        // super() or this() call.
                        int index = codeIterator.next();
                        codeIterator.byteAt(index);
                        Bytecode bytecode = new Bytecode(ctClassFile.getConstPool());
                        bytecode.addInvokestatic("edu.caltech.cs2.helpers.RuntimeCounter", "inc", "()V");
                        codeIterator.insertAt(index, bytecode.toCodeAttribute().getCode());
                    }
                }
            }

            // Detaching after toBytecode removes the frozen CtClass from the default pool, so
            // loading or retransforming the same name again fetches a fresh copy to edit.
            byte[] byteCode = ctClass.toBytecode();
            ctClass.detach();
            return byteCode;

        } catch (CannotCompileException | IOException | NotFoundException | BadBytecode e) {
            e.printStackTrace();
            throw new RuntimeException("blahhh");
        }
    }
}}
