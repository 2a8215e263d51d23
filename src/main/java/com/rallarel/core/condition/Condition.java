/*
 * Predicate over a ConditionContext; ALWAYS and NEVER ignore the context entirely.
 */
package com.rallarel.core.condition;

public interface Condition {

    Condition ALWAYS = ctx -> true;

    Condition NEVER = ctx -> false;

    boolean test(ConditionContext ctx);
}
