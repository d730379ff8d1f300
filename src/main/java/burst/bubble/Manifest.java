/*
 * Holds the custom messaging permission name as a compile-time constant.
 */
package burst.bubble;

public final class Manifest
{
	public static final class permission
    {
        public static final String C2D_MESSAGE = "burst.bubble.permission.C2D_MESSAGE";
    }
}
