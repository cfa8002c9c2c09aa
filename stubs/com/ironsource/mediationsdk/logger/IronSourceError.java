// Stand-in for IronSource's error (not shipped): a plain value.
package com.ironsource.mediationsdk.logger;

/**
 * Empty here; IronSource's error also carries an error code and message.
 */
public class IronSourceError {
}
