/*
 * Empty class with no fields or methods, so instances carry only their type.
 */
package com.lannelin.gif.production.loginAndVip.model;

public class UserEvent {
}
