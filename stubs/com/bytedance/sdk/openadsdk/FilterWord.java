/*
 * Stand-in for the TT (Pangle) ad SDK's FilterWord: one dislike reason, shown by its name.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
