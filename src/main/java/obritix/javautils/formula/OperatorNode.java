package obritix.javautils.formula;

/**
 * 
 * This abstract class represents an operator node in a formula expression.
 * 
 */
public abstract class OperatorNode extends AbstractNode {
	/**
	 * Sets the operator.
	 * 
	 * @param str
	 *            the new operator.
	 */
	public final void setOperator(String str) {
		setContent(str);
	}

	/**
	 * Gets the operator.
	 * 
	 * @return the operator.
	 */
	public final String getOperator() {
		// Returns the text for the numeric op code, not the string set by setOperator.
		return getPrettyOperator(getOp());
	}

	/**
	 * Verifies if the double parameter is a null.
	 * 
	 * @param val
	 *            the value to be checked.
	 * 
	 * @return whether the double parameter is a null or not.
	 */
	protected final boolean isNull(double val) {
		// Treats NaN, and any value within NULL_TOL of NULL_VALUE, as null. With the values as
		// set, anything between -1000009.99 and -999989.99 counts as null.
		return (Double.isNaN(val) || Math.abs(val - Formula.NULL_VALUE) < Formula.NULL_TOL);
	}

	/**
	 * Gets a pretty operator based on its constant value.
	 * 
	 * @param op
	 *            the operator constant value.
	 * 
	 * @return the pretty operator.
	 */
	public static String getPrettyOperator(int op) {
		switch (op) {
			case 271:
				return "if";

			case 273:
				return "else";

			case 37:
				return "%";

			case 94:
				return "^";

			case 43:
				return "+";

			case 45:
				return "-";

			case 42:
				return "*";

			case 47:
				return "/";

			case 61:
				return "=";

			case 266:
				return "<";

			case 267:
				return ">";

			case 268:
				return "<=";

			case 269:
				return ">=";

			case 264:
				return "==";

			case 261:
				return "||";

			case 262:
				return "&&";

			case 270:
				return "~";

			case 91:
				return "[]";

			default:
				// Unknown codes show up as "?" in error messages.
				return "?";
		}
	}

}
