/*
 * Declares an empty class with no fields or methods.
 */
package com.prirorix.imoviemaker.module.home.policy.state;

public class UserPolicyState {
}
