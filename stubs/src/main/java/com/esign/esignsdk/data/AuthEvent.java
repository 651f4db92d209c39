// Stand-in for the e-sign identity service SDK (not served by any registry): the event it posts.
package com.esign.esignsdk.data;

/**
 * Posted on EventBus by the e-sign service once the person's identity is verified.
 */
public class AuthEvent {
}
