package obritix.javautils.formula;

/**
 * Represents a symbol node in a formula expression; its content is the symbol name.
 * 
 */
public class VariableNode extends AbstractNode {
	/*
	 * evaluate
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {
		// The context's symbol evaluator resolves the name.
		return context.getSymbolEvaluator().getValue(getContent()).getObjectResult();
	}

}
