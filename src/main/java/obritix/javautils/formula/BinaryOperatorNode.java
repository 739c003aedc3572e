package obritix.javautils.formula;

/**
 * Represents a binary operator node in a formula expression. The operator can be mathematical, relational or logical.
 * 
 */
public class BinaryOperatorNode extends OperatorNode {
	/**
	 * Verifies if the parameters are both boolean.
	 * 
	 * @param obj1
	 *            the first parameter.
	 * @param obj2
	 *            the second parameter.
	 * 
	 * @return whether the parameters are both boolean or not.
	 */
	private boolean isBooleanPair(Object obj1, Object obj2) {
		if ((obj1 instanceof Boolean) && (obj2 instanceof Boolean)) {
			return true;
		}

		return false;
	}

	/**
	 * Verifies if the parameters are both double-like.
	 * 
	 * @param obj1
	 *            the first parameter.
	 * @param obj2
	 *            the second parameter.
	 * 
	 * @return whether the parameters are both double-like or not.
	 */
	private boolean isDoublePair(Object obj1, Object obj2) {
		if ((obj1 instanceof Double) && (obj2 instanceof Double)) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see obritix.javautils.formula.AbstractNode#evaluate(obritix.javautils.formula.NodeContext)
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {
		// Verifies the number of operands
		if (getChildCount() != 2) {
			throw new Exception("Invalid binary operator usage : " + getOperator() + " need 2 double operands");
		}

		AbstractNode nodeA = getChildAt(0);
		AbstractNode nodeB = getChildAt(1);

		Object objA = null;
		Object objB = null;

		int oper = getOp();

		// For "if" the operands are reversed: child 1 is the condition and child 0 is the value.
		// When the condition is false the result is Boolean false, not null.
		if (oper == 271) { // if
			objA = nodeB.evaluate(context);

			// the right operand is the condition
			if ((objA instanceof Boolean)) {
				if (((Boolean) objA).booleanValue()) {
					return nodeA.evaluate(context);
				}
				return new Boolean(false);
			}
			throw new Exception("Invalid if usage, wait for boolean expression ...");
		}

		// Handles (op A B)...
		objA = nodeA.evaluate(context);
		// Both operands are evaluated before any type check, so their side effects, such as
		// assignments, happen even when the operator then fails.
		objB = nodeB.evaluate(context);

		double vA = 0.0, vB = 0.0;

		if (61 == oper) { // =
			// the assigned symbol must be a name
			if (!(objA instanceof String)) {
				// Assignment needs the left side to evaluate to a String; the name is taken from
				// objA and the value from objB.
				throw new Exception("Invalid operation cannot affect " + objB + " to " + objA);
			}
		} else if (266 == oper) { // <
			// for relational operators ; workds on numbers
			if (!isDoublePair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			vA = (Double) objA;
			vB = (Double) objB;
			// Children are stored in pop order, so child 1 is the left operand and child 0 the
			// right one. That is why the comparison uses vB against vA.
			return new Boolean(vB < vA);

		} else if (267 == oper) { // >
			// for relational operators ; workds on numbers
			if (!isDoublePair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			vA = (Double) objA;
			vB = (Double) objB;
			return new Boolean(vB > vA);

		} else if (268 == oper) { // <=
			// for relational operators ; workds on numbers
			if (!isDoublePair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			vA = (Double) objA;
			vB = (Double) objB;
			return new Boolean(vB <= vA);

		} else if (269 == oper) { // >=
			// for relational operators ; workds on numbers
			if (!isDoublePair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			vA = (Double) objA;
			vB = (Double) objB;
			return new Boolean(vB >= vA);

		} else if (264 == oper) { // ==
			// for relational operators ; works on numbers and booleans
			if (isBooleanPair(objA, objB)) {
				return new Boolean(objA.equals(objB));
			}

			if (isDoublePair(objA, objB)) {
				// Doubles are compared exactly here, with no NULL_TOL.
				return new Boolean(((Double) objA).doubleValue() == ((Double) objB).doubleValue());
			}

			throw new Exception("Bad operands for the operator : " + getOperator());
		} else if (261 == oper) { // ||
			// for logical operators, work on boolean
			if (!isBooleanPair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			boolean bA = ((Boolean) objA).booleanValue(), bB = ((Boolean) objB).booleanValue();
			return new Boolean(bB || bA);
		} else if (262 == oper) { // &&
			// for logical operators, work on boolean
			if (!isBooleanPair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			boolean bA = ((Boolean) objA).booleanValue(), bB = ((Boolean) objB).booleanValue();
			return new Boolean(bB && bA);
		} else if (270 == oper) { // ~
			// for logical operators, work on boolean
			if (!isBooleanPair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			boolean bA = ((Boolean) objA).booleanValue(), bB = ((Boolean) objB).booleanValue();
			return new Boolean(bB ^ bA);
		} else { // handle mathematical operators
			// Every remaining operator code must have two Double operands; an unknown code with
			// Double operands reaches the default case below.
			if (!isDoublePair(objA, objB)) {
				throw new Exception("Bad operands for the operator : " + getOperator());
			}

			vA = (Double) objA;
			vB = (Double) objB;
		}

		// Handles mathematical operators
		double r = 0.0;

		switch (oper) {
		case 94: // ^
			// A null operand makes the result NULL_VALUE instead of being used in the arithmetic.
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}
			r = Math.pow(vB, vA);
			break;

		case 37: // %
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}

			// The divisor vA is the right operand. Only exact 0.0 is refused; a tiny nonzero
			// divisor still divides.
			if (vA == 0.0) {
				throw new Exception("Invalid operation : division by zero");
			}
			r = vB % vA;
			break;

		case 43: // +
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}
			r = vB + vA;
			break;

		case 45: // -
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}
			r = vB - vA;
			break;

		case 42: // *
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}
			r = vB * vA;
			break;

		case 47: // /
			if (isNull(vA) || isNull(vB)) {
				r = Formula.NULL_VALUE;
				break;
			}

			if (vA == 0.0) {
				throw new Exception("Invalid operation : division by zero");
			}
			r = vB / vA;
			break;

		case 61: // =
			// nb: x = 2 + y !!!
			// !!! Computes assignement of symbol :
			Variant var = new Variant(objB); // where the assignement value

			if (context.getSymbolEvaluator() == null) {
				throw new Exception("No symbol resolver for " + objA);
			}

			// push the result inside the resolver
			context.getSymbolEvaluator().setValue(objA.toString(), var);
			// final result is the assignemnt result...
			return var.getObjectResult();

		default:
			throw new Exception("Invalid operator " + getOperator());

		}

		// A result that lands inside the null tolerance band is turned into exactly NULL_VALUE.
		if (isNull(r)) {
			return new Double(Formula.NULL_VALUE);
		}

		return new Double(r);
	}

}
