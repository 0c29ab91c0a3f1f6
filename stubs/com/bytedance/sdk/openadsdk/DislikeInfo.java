/**
 * Stand-in for the Pangle ad SDK's DislikeInfo (not served): the reasons a user may give for
 * closing an express ad.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
