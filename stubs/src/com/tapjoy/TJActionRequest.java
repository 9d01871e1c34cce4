/*
 * Stand-in for the Tapjoy SDK, which is not served: the request type of the purchase and reward
 * callbacks. The stand-in never makes one, so it carries nothing.
 */
package com.tapjoy;

public class TJActionRequest {
}
