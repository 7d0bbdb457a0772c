/*
 * Stand-in for the outside sign-in service behind LoginHelper's sign-in check and prompt: the user
 * counts as signed in, so the screens behind it open; a prompt signs the user in at once and is
 * counted in prompts, where a test can read it.
 */
package unnamed;

public final class SignIn {
    public static boolean loggedIn = true;
    public static int prompts;

    private SignIn() {
    }

    public static void prompt() {
        prompts++;
        loggedIn = true;
    }
}
