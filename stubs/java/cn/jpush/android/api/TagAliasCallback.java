package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's TagAliasCallback: the answer to setAlias (stubs/, see README). */
public interface TagAliasCallback {

    /** responseCode 0 = 成功 */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
