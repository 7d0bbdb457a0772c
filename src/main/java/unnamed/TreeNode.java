/*
 * Holds one tree node: its BaseFragment items, its child TreeNode list and its Extra list, all set
 * once when the node is built.
 */
package unnamed;

import java.util.List;

public class TreeNode {
    public final List<BaseFragment> items;
    public final List<TreeNode> children;
    public final List<Extra> extras;

    /**
     * Keeps the caller's list objects rather than copies, so later changes to those lists show
     * through the getters, and null lists are stored as given.
     */
    public TreeNode(List<BaseFragment> items, List<TreeNode> children, List<Extra> extras) {
        this.items = items;
        this.children = children;
        this.extras = extras;
    }

    public  List<TreeNode> getChildren() {
        return children;
    }

    public List<BaseFragment> getItems() {
        return items;
    }

    public List<Extra> getExtras() {
        return extras;
    }
}
