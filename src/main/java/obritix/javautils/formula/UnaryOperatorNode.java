package obritix.javautils.formula;

/**
 * Represents an unary operator node in a formula expression: the negation '-' or the integer part '[]'.
 * 
 */
public class UnaryOperatorNode extends OperatorNode {
	/*
	 * evaluate
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {
		// The node needs exactly one operand, and that operand must be a Double; strings and
		// Booleans are rejected, e.g. -"a".
		if (getChildCount() != 1) {
			throw new Exception("Invalid unary operator usage : " + getOperator() + " need 1 double operand");
		}

		Object obj = getChildAt(0).evaluate(context);

		if (!(obj instanceof Double)) {
			throw new Exception("Bad operands for the operator : " + getOperator());
		}

		double v = ((Double) obj).doubleValue();

		// A null operand makes the result NULL_VALUE, as for the binary operators.
		if (isNull(v)) {
			return new Double(Formula.NULL_VALUE);
		}

		switch (getOp()) {
		// 45 and 91 are the character codes of '-' and '['.
		case 45: // -
			return new Double(-v);

		case 91: // [] integer part
			// This is floor, not truncation: [-1.5] is -2.
			return new Double(Math.floor(v));

		default:
			throw new Exception("Invalid operator " + getOperator());
		}
	}

}
