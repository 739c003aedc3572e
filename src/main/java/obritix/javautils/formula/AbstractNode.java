package obritix.javautils.formula;

import java.util.Vector;

/**
 * 
 * Abstract class for node evaluation.
 * 
 */
public abstract class AbstractNode {
	/** The children vector. */
	private Vector<AbstractNode> children;

	/** The position. */
	private int position;

	/** The operator. */
	private int op = -1;

	/** The node content. */
	private String content;

	/**
	 * Sets the operator position.
	 * 
	 * @param pos
	 *            the new operator position.
	 */
    public final void setPos(int pos) {
        position = pos;
    }

	/**
	 * Gets the position of operator.
	 * 
	 * @return the operator position.
	 */
    public final int getPos() {
        return position;
    }

	/**
	 * Gets the operator.
	 * 
	 * @return the operator.
	 */
    public final int getOp() {
        return op;
    }

	/**
	 * Sets the operator.
	 * 
	 * @param op
	 *            the new op.
	 */
    public final void setOp(int op) {
        this.op = op;
    }

	/**
	 * Sets the node content.
	 * 
	 * @param content
	 *            the new content.
	 */
    public final void setContent(String content) {
        this.content = content;
    }

	/**
	 * Gets the content.
	 * 
	 * @return the content.
	 */
    public final String getContent() {
        return content;
    }

	/**
	 * Adds a child node to current node.
	 * 
	 * @param child
	 *            the new child node.
	 */
    public void addChildNode(AbstractNode child) {
        // The child list is created lazily, so a leaf node holds no vector at all.
        if (children == null) {
            children = new Vector<AbstractNode>();
        }

        children.addElement(child);
    }

	/**
	 * Checks for no children.
	 * 
	 * @return true if no child.
	 */
    public final boolean isLeaf() {
        // A node whose list was never created also counts as a leaf.
        return getChildCount() == 0;
    }

	/**
	 * Gets the child count.
	 * 
	 * @return the child count.
	 */
    public final int getChildCount() {
        if (children == null) {
            return 0;
        }

        return children.size();
    }

	/**
	 * Gets the child at a given position.
	 * 
	 * @param pos
	 *            the position.
	 * 
	 * @return the child at that position, null if does not exist.
	 */
    public final AbstractNode getChildAt(int pos) {
        if (children == null) {
            return null;
        }

        // The null return covers only a node with no list; an index outside a created list throws
        // from Vector instead of returning null.
        return children.elementAt(pos);
    }

	/**
	 * Dumps node and its children to standard output.
	 */
    public final void dump() {
        System.out.println("*" + this);

        // Each child is printed after one extra space, so the whole tree is written out in
        // pre-order.
        for (int i = 0; i < getChildCount(); i++) {
            System.out.print(" ");
            getChildAt(i).dump();
        }
    }

	/**
	 * Evaluates this node.
	 * 
	 * @param context
	 *            the node context.
	 * 
	 * @return the evaluated object (Double, String or Boolean).
	 * @throws Exception
	 *             any exception raised during evaluating this node.
	 */
	public abstract Object evaluate(NodeContext context) throws Exception;


}
