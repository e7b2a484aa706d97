/*
 * Stand-in for the support library's Fragment, which is not served: Glide 3.7.0's API names it,
 * and an empty class lets javac and the JVM resolve Glide.with(...). The SDK never uses it.
 */
package android.support.v4.app;

public class Fragment {
}
