package obritix.javautils.formula;

import java.util.Stack;

/**
 * The default pre-defined formula AST builder from the parsing engine events. The build nodes are usualy all types of {@link AbstractNode}.
 * <p>
 * The main merit of this class is to build an AST from the findings of the parser. The build tree will be evaluated later on.
 * 
 */
public class FormulaTreeBuilder implements FormulaParsingListener {
	/** The node factory responsible for the creation and innitialization of the nodes to be added to the tree. */
	private NodeFactory factory;

	/** The tree builder stack. */
	private Stack<AbstractNode> stack = new Stack<AbstractNode>();

	/** The root node. */
	private AbstractNode rootNode;

	/**
	 * Resets the formula tree builder.
	 */
	public final void reset() {
		stack = new Stack<AbstractNode>();
		rootNode = null;
	}

	/**
	 * Sets the internal node factory.
	 * 
	 * @param factory
	 *            the new node factory.
	 */
	public final void setNodeFactory(NodeFactory factory) {
		this.factory = factory;
	}

	/*
	 * setCurrentPos
	 */
	public final void setCurrentPos(int pos) {
		// The position applies to every node the factory creates until it is set again.
		factory.setCurrentPos(pos);
	}

	/*
	 * findFunction
	 */
	public final void findFunction(String content) {
		AbstractNode newNode = factory.getFunctionNode();
		newNode.setContent(content);

		// the stacked parameter groups placed after the function's own position become its
		// arguments; an earlier one belongs to an enclosing call
		while (!stack.isEmpty() && (stack.peek() instanceof GroupNode)) {

			GroupNode groupnode = (GroupNode) stack.peek();

			if (!groupnode.isParamMode() || groupnode.getPos() < newNode.getPos()) {
				break;
			}

			stack.pop();
			// Arguments are added in pop order, last argument first; FunctionNode walks them
			// backwards to put them back in source order.
			newNode.addChildNode(groupnode);
		}

		stack.push(newNode);
	}

	/*
	 * findVariable
	 */
	public final void findVariable(String content) {
		AbstractNode newNode = factory.getVariableNode();
		newNode.setContent(content);

		stack.push(newNode);
	}

	/*
	 * findGroup
	 */
	public final void findGroup() {
		AbstractNode newNode = factory.getGroupNode();

		if (stack.isEmpty()) {
			// A group wraps exactly one node, the one on top of the stack.
			throw new RuntimeException("INVALID (..) USAGE");
		}

		// pop the next Node
		AbstractNode firstNode = stack.pop();
		newNode.addChildNode(firstNode);

		stack.push(newNode);
	}

	/**
	 * handles pattern recognition of '(' ')'
	 */
	public final void findParam() {
		AbstractNode newNode = factory.getGroupNode();
		((GroupNode) newNode).setParamMode(true);

		if (stack.isEmpty()) {
			throw new RuntimeException("Invalid '(' / ')' usage");
		}

		// pop the next Node
		AbstractNode firstNode = stack.pop();
		newNode.addChildNode(firstNode);

		stack.push(newNode);
	}

	/*
	 * findUnaryOperator
	 */
	public final void findUnaryOperator(int code) {
		AbstractNode newNode = factory.getUnaryOperator();
		newNode.setOp(code);

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE " + OperatorNode.getPrettyOperator(code) + " NEEDS ONE OPERAND");
		}

		// pop the next Node
		AbstractNode firstNode = stack.pop();
		newNode.addChildNode(firstNode);

		stack.push(newNode);
	}

	/*
	 * findBinaryOperator
	 */
	public final void findBinaryOperator(int code) {
		AbstractNode newNode = factory.getBinaryOperator();
		newNode.setOp(code);

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE " + OperatorNode.getPrettyOperator(code) + " NEEDS TWO OPERANDS");
		}

		// pop the next Node
		AbstractNode firstNode = stack.pop();

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE FOR " + OperatorNode.getPrettyOperator(code) + " NEEDS TWO OPERANDS");
		}

		AbstractNode nextNode = stack.pop();

		// The top of the stack, the right operand, becomes child 0 and the left operand child 1;
		// BinaryOperatorNode depends on this order.
		newNode.addChildNode(firstNode);
		newNode.addChildNode(nextNode);

		stack.push(newNode);
	}

	/*
	 * findTernaryOperator
	 */
	public final void findTernaryOperator(int code) {
		AbstractNode newNode = factory.getTernaryOperator();
		newNode.setOp(code);

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE " + OperatorNode.getPrettyOperator(code) + " NEEDS THREE OPERANDS");
		}

		// pop the next Node
		AbstractNode firstNode = stack.pop();

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE FOR " + OperatorNode.getPrettyOperator(code) + " NEEDS THREE OPERANDS");
		}

		AbstractNode nextNode = stack.pop();

		if (stack.isEmpty()) {
			throw new RuntimeException("INVALID OPERATOR USAGE FOR " + OperatorNode.getPrettyOperator(code) + " NEEDS THREE OPERANDS");
		}

		AbstractNode thirdNode = stack.pop();

		// Children are stored in reverse source order: child 2 is the first operand, which
		// TernaryOperatorNode evaluates as the condition.
		newNode.addChildNode(firstNode);
		newNode.addChildNode(nextNode);
		newNode.addChildNode(thirdNode);

		stack.push(newNode);
	}

	/*
	 * findValue
	 */
	public final void findValue(double val) {
		// Clearing the string flag explicitly keeps a numeric value from ever being read as a
		// string.
		ValueNode valueNode = (ValueNode) factory.getValueNode();
		valueNode.setString(false);
		valueNode.setValue(val);

		stack.push(valueNode);
	}

	/*
	 * findValue
	 */
	public final void findValue(String val) {
		ValueNode valueNode = (ValueNode) factory.getValueNode();
		valueNode.setString(true);
		valueNode.setContent(val);

		stack.push(valueNode);
	}

	/**
	 * Builds the root node from the nodes left on the stack; later calls return the same node.
	 * 
	 * @return the root node.
	 */
	public final AbstractNode getRootNode() {
		if (rootNode != null) {
			return rootNode;
		}

		// The root is a FunctionNode in root mode holding every node still on the stack, with the
		// top of the stack as child 0.
		FunctionNode fn = (FunctionNode) factory.getFunctionNode();
		fn.setRootMode(true);
		fn.setContent("formula root");

		while (!stack.isEmpty()) {
			// The stack is emptied here, so later calls only return the cached node.
			fn.addChildNode(stack.pop());
		}

		rootNode = fn;

		return fn;
	}

	/**
	 * Creates a new FormulaTreeBuilder instance with a default node factory.
	 */
	public FormulaTreeBuilder() {
		// Natural factory
		setNodeFactory(new NodeFactory());
	}

}
