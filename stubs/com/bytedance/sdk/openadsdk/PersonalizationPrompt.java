/**
 * Stand-in for the Pangle ad SDK's PersonalizationPrompt (not served): the personalisation note
 * of a dislike list. The stand-in ads carry none (getPersonalizationPrompt answers null).
 */
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
