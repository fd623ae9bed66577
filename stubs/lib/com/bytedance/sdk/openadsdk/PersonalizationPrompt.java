// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

public final class PersonalizationPrompt {
    private PersonalizationPrompt() {}
}
