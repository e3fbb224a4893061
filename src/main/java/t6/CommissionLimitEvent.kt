package t6

/**
 * Posted on the event bus when the limited-time high commission of the open goods detail runs out.
 */
class CommissionLimitEvent
