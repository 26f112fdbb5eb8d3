/*
 * Declares an empty request type with no fields or methods.
 */
package com.meizu.smart.wristband.models.newwork.request;

public class LoadRealSport {
}
