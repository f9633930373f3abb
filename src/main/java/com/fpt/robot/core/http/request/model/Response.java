/*
 * Empty type with no fields or methods.
 */
package com.fpt.robot.core.http.request.model;

public class Response {
}
