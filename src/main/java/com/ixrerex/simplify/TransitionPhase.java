/*
 * Six transition phases, including two reset variants.
 */
package com.ixrerex.simplify;

enum TransitionPhase
{
	STARTING, FINISHING, WAITING, MOVING, RESET_STARTING, RESET_FINISHING;
}
