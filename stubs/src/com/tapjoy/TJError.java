/*
 * Stand-in for the Tapjoy SDK, which is not served: the error type of onRequestFailure. The
 * stand-in never fails a request, so it carries nothing.
 */
package com.tapjoy;

public class TJError {
}
