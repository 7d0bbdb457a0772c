package unnamed;

/**
 * Retained state kept beside a fragment in a TreeNode; it holds nothing of its own.
 */
public class Extra {
}
