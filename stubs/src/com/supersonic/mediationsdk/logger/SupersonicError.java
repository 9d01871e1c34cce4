/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: the error passed to
 * the failure callbacks. The stand-in itself never fails.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
}
