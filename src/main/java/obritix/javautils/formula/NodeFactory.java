package obritix.javautils.formula;

/**
 * Represents the default factory, responsable of creating the proper node for the builder.
 * 
 */
public class NodeFactory {
	/** The current factory position. */
	private int position;

	/**
	 * Sets the factory position.
	 * 
	 * @param pos
	 *            the new factory position.
	 */
	public final void setCurrentPos(int pos) {
		position = pos;
	}

	/**
	 * Gets a function node.
	 * 
	 * @return a function node.
	 */
	public final AbstractNode getFunctionNode() {
		AbstractNode fNode = new FunctionNode();
		// Every node gets the position last set by setCurrentPos, or 0 before any call.
		fNode.setPos(position);

		return fNode;
	}

	/**
	 * Gets a variable node.
	 * 
	 * @return a variable node.
	 */
	public final AbstractNode getVariableNode() {
		AbstractNode vNode = new VariableNode();
		vNode.setPos(position);

		return vNode;
	}

	/**
	 * Gets a group node.
	 * 
	 * @return a group node.
	 */
	public final AbstractNode getGroupNode() {
		AbstractNode gNode = new GroupNode();
		gNode.setPos(position);

		return gNode;
	}

	/**
	 * Gets a binary operator.
	 * 
	 * @return a binary operator.
	 */
	public final AbstractNode getBinaryOperator() {
		AbstractNode bOpNode = new BinaryOperatorNode();
		bOpNode.setPos(position);

		return bOpNode;
	}

	/**
	 * Gets a ternary operator.
	 * 
	 * @return a ternary operator.
	 */
	public final AbstractNode getTernaryOperator() {
		AbstractNode tOpNode = new TernaryOperatorNode();
		tOpNode.setPos(position);

		return tOpNode;
	}

	/**
	 * Gets an unary operator.
	 * 
	 * @return an unary operator.
	 */
	public final AbstractNode getUnaryOperator() {
		AbstractNode uOpNode = new UnaryOperatorNode();
		uOpNode.setPos(position);

		return uOpNode;
	}

	/**
	 * Gets a value node.
	 * 
	 * @return a value node.
	 */
	public final AbstractNode getValueNode() {
		AbstractNode vNode = new ValueNode();
		vNode.setPos(position);

		return vNode;
	}

}
