package obritix.javautils.formula;

/**
 * Represents a ternary operator node in a formula expression. The only operator supported is the if/else.
 * 
 */
public class TernaryOperatorNode extends OperatorNode {
	/*
	 * evaluate
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {
		String opName = getOperator();

		if (getChildCount() != 3) {
			throw new Exception("Invalid ternary op. usage: " + opName + " 3 operands");
		}

		// Handles (op A B C)...
		AbstractNode nodeA = getChildAt(0);
		AbstractNode nodeB = getChildAt(1);
		AbstractNode nodeC = getChildAt(2);

		int op = getOp();

		// Children are in reverse order: child 2 is the condition, child 1 the "then" branch and
		// child 0 the "else" branch. Only the chosen branch is evaluated.
		if (273 == op) { // else
			Object objC = nodeC.evaluate(context);

			// the last operand is the condition
			if ((objC instanceof Boolean)) {
				if (((Boolean) objC).booleanValue()) {
					return nodeB.evaluate(context);
				}
				return nodeA.evaluate(context);
			}

			throw new Exception("Invalid if-else usage, wait for if bool expression then... else...");
		}

		throw new Exception("Invalid operator " + opName);
	}

}
