/*
 * An expression editor that prints the class name of each new expression and makes any whose class
 * name contains "Node" first increment NewNode.NUM_CALLS.
 */
import javassist.CannotCompileException;
import javassist.expr.ExprEditor;
import javassist.expr.NewExpr;

class NodeCounterEditor extends ExprEditor {
    final DataStructureTransformer transformer;

    NodeCounterEditor(DataStructureTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void edit(NewExpr e) throws CannotCompileException {
        System.out.println(e.getClassName());
        if (e.getClassName().contains("Node")) {
            e.replace("{ edu.caltech.cs2.helpers.NewNode.NUM_CALLS++; $_ = $proceed($$); }");
        }
    }
}
