/*
 * Declares no members; instances carry no state and no behavior.
 */
package com.bz.bige;

public class bzFacebookManager {
}
