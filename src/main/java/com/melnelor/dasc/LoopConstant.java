/*
 * Declares a shared constant, MAX_LOOP, set to 20.
 */
package com.melnelor.dasc;

public interface LoopConstant {
	int MAX_LOOP = 20;
}
