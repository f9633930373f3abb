package com.fpt.api.skypebiometry.response;

/**
 * Empty result type with no fields, taken by RequestListener.onGetLimits.
 */
public class LimitsResponse {
}
