/*
 * Looks up resource ids by name and type with Resources.getIdentifier in the context's own
 * package. Each public method fixes one type name and delegates to getResourceId. getIdentifier
 * returns 0 when nothing matches, and callers receive that 0 unchanged.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

public class ResourceUtil {

	public static int getDimenId(String name, Context context) {
		return getResourceId(name, "dimen", context);
	}
	
	private static int getResourceId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static int getStringId(String name, Context context) {
		return getResourceId(name, "string", context);
	}

	public static int getStyleId(String name, Context context) {
		return getResourceId(name, "style", context);
	}

	public static int getLayoutId(String name, Context context) {
		return getResourceId(name, "layout", context);
	}

	public static int getDrawableId(String name, Context context) {
		return getResourceId(name, "drawable", context);
	}
	
	public static int getColorId(String name, Context context) {
		return getResourceId(name, "color", context);
	}
	
	public static int getIdId(String name, Context context) {
		return getResourceId(name, "id", context);
	}

	public static int getAttrId(String name, Context context) {
		return getResourceId(name, "attr", context);
	}

	public static int getAnimId(String name, Context context) {
		return getResourceId(name, "anim", context);
	}
	
	public static int getIntegerId(String name, Context context) {
		return getResourceId(name, "integer", context);
	}
	
	public static int getBoolId(String name, Context context) {
		return getResourceId(name, "bool", context);
	}

}
