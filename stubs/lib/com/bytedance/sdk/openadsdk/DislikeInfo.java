// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public final class DislikeInfo {
    private final List<FilterWord> filterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    /** No personalisation prompt is given. */
    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
