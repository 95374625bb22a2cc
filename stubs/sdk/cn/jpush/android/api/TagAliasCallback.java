/*
 * Stand-in for the JPush SDK's alias/tag callback (cn.jpush.android.api.TagAliasCallback): the
 * push SDK is not served, so this plain interface takes its place with the member the app uses.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
