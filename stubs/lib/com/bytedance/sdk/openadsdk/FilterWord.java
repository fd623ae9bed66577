// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** A dislike reason, maybe with second-level options. */
public final class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    FilterWord(String name) {
        this(name, Collections.emptyList());
    }

    FilterWord(String name, List<FilterWord> options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
