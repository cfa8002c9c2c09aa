// Stand-in for InMobi's request status (not shipped): a plain value.
package com.inmobi.ads;

/**
 * Empty here; InMobi's status also carries a status code and message.
 */
public class InMobiAdRequestStatus {
}
