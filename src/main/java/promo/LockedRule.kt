/*
 * Pairs the text of a locked rule with its link.
 */
package promo

class LockedRule(
    val lockedRuleTxt: String,
    val lockedRuleLink: String
)
