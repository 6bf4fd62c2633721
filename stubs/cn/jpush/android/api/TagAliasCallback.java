/*
 * Stand-in for the JPush client SDK (push service, not served): told the result of
 * JPushInterface.setAliasAndTags (0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
