import java.lang.instrument.Instrumentation;

public class InstrumentationAgent {
	public static void premain(String args, Instrumentation inst) throws Exception {
		// Runs before main under -javaagent; true lets loaded classes be retransformed.
		// The option "runtime" (-javaagent:<jar>=runtime) counts executed instructions alone.
		inst.addTransformer("runtime".equals(args) ? new RuntimeTransformer() : new DataStructureTransformer(), true);
	}
}
