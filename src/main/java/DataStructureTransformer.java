/*
 * Instruments classes of the datastructures package as they load. For each class whose name lacks
 * "Test", it makes nested-class constructors public. It rewrites creations of a few array types,
 * of nested Node classes and of its own class so each bumps a static counter in the helpers
 * package. It then inserts a RuntimeCounter.inc() call before the bytecode instructions of every
 * method that has code. Other classes get null, which keeps them as loaded; edited classes come
 * from the shared default ClassPool and are detached once their bytes are produced.
 */
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.MethodInfo;
import javassist.expr.ExprEditor;
import javassist.expr.NewArray;
import javassist.expr.NewExpr;

public class DataStructureTransformer implements ClassFileTransformer {
    private static final String PACKAGE_NAME = "edu/caltech/cs2/datastructures";

    @Override
    public byte[] transform(ClassLoader loader,
                            String className,
                            Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain,
                            byte[] classfileBuffer) {
        // className arrives in slash form, so the prefix is written with slashes; returning null
        // tells the JVM to keep the original bytes.
        if (!className.startsWith(PACKAGE_NAME)) {
            return null;
        } else {
        try {
            ClassPool pool = ClassPool.getDefault();
            pool.importPackage("edu/caltech/cs2/datastructures");
            
            CtClass ctClass = pool.get(className.replace("/", "."));
            if (!className.contains("Test")) {
                // Only directly declared nested classes are visited, and the change is made on
                // their own pool entries, not on ctClass.
                for (CtClass nestedClass : ctClass.getDeclaredClasses()) {
                    for (CtConstructor ctConstructor : nestedClass.getDeclaredConstructors()) {
                        int mod = ctConstructor.getModifiers();
                        if (!Modifier.isPublic(mod)) { // make nested class constructors public
                            ctConstructor.setModifiers(Modifier.setPublic(mod));
                        }
                    }
                }
                ctClass.instrument(new ExprEditor() {
                    public void edit (NewArray e) throws CannotCompileException {
                        try {
                            // Only arrays whose component type is exactly Object, IDictionary or
                            // IPriorityQueue$PQElement are counted; other arrays are left as they
                            // are.
                            if (e.getComponentType().getName().equals("java.lang.Object") || e.getComponentType().getName().equals("edu.caltech.cs2.interfaces.IDictionary") || e.getComponentType().getName().equals("edu.caltech.cs2.interfaces.IPriorityQueue$PQElement")) {
                                // $proceed($$) performs the original allocation with its original
                                // dimensions and $_ receives the array, so the counter rises once
                                // per allocation.
                                e.replace("{ edu.caltech.cs2.helpers.NewObjectArray.NUM_CALLS++; $_ = $proceed($$); }");
                            }
                        } catch (NotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }

                    public void edit (NewExpr e) throws CannotCompileException {
                        String insert = "";
                        if (e.getClassName().contains("Node") && e.getClassName().contains("$")) {
                            // For "x.LinkedDeque$Node" this gives "LinkedDeque$Node", and the
                            // counter bumped is NewNode.LinkedDeque_NUM_CALLS; a Node class that is
                            // not nested is not counted.
                            String unqualifiedName = e.getClassName().substring(e.getClassName().lastIndexOf(".") + 1);
                            insert += "edu.caltech.cs2.helpers.NewNode." + unqualifiedName.substring(0, unqualifiedName.indexOf("$")) + "_NUM_CALLS++;";
                        }
                        // Counts creation of the class being transformed or of a class enclosing
                        // it: while transforming "p.Deque$Iter", both "new p.Deque$Iter" and "new
                        // p.Deque" match, the latter because "p.Deque$Iter" starts with
                        // "p.Deque$".
                        if (e.getClassName().equals(className.replace("/", ".")) || (className.replace("/", ".")).startsWith(e.getClassName() + "$")) {
                            insert += "edu.caltech.cs2.helpers.NewMe.NUM_CALLS++;";
                        }
                        // Every new expression is replaced; with an empty insert the block only
                        // performs the original construction.
                        e.replace("{ " + insert + " $_ = $proceed($$); }");
                    }
                });

                ClassFile ctClassFile = ctClass.getClassFile();

                for (MethodInfo method : ctClassFile.getMethods()) {
                    // abstract and native methods have no code to count
                    if (method.getCodeAttribute() == null) {
                        continue;
                    }
                    // Runs after instrument, so inc() calls also land before the counter code just
                    // added around creations.
                    CodeIterator codeIterator = method.getCodeAttribute().iterator();

                    // skip invoking super constructor if it's there
                    codeIterator.skipConstructor();
                    // before each instruction in the method code, insert a call to RuntimeCounter.inc()
                    while (codeIterator.hasNext()) {
                        // In a constructor, skipConstructor leaves the iterator past the super()
                        // or this() call, so no inc() runs before the object is initialised.
                        int index = codeIterator.next();
                        codeIterator.byteAt(index);
                        Bytecode bytecode = new Bytecode(ctClassFile.getConstPool());
                        bytecode.addInvokestatic("edu.caltech.cs2.helpers.RuntimeCounter", "inc", "()V");
                        codeIterator.insertAt(index, bytecode.toCodeAttribute().getCode());
                    }
                }
            }

            // detach drops the class, frozen by toBytecode, from the pool, so a later load of the
            // same name reads a fresh copy.
            byte[] byteCode = ctClass.toBytecode();
            ctClass.detach();
            return byteCode;

        } catch (CannotCompileException | IOException | NotFoundException | BadBytecode e) {
            // transform cannot throw checked exceptions, so failures are printed and rethrown
            // unchecked.
            e.printStackTrace();
            throw new RuntimeException("blahhh");
        }
    }
}}
