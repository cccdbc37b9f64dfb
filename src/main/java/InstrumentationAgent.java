import java.lang.instrument.Instrumentation;

public class InstrumentationAgent {
	public static void premain(String args, Instrumentation inst) throws Exception {
		// Runs before main under -javaagent; true lets loaded classes be retransformed.
		inst.addTransformer(new DataStructureTransformer(), true);
	}
}
