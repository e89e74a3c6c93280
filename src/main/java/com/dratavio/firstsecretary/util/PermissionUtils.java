/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dratavio.firstsecretary.util;

public class PermissionUtils {
}
