/*
 * Declares an empty interface with no methods, so a type that implements it takes on no contract.
 */
package com.telvitec.app.interfaces.support;

public interface BaseApiInterface {
}
