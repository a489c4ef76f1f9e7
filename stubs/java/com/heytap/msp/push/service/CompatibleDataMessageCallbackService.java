/*
 * Stand-in for the OPPO (Heytap) push client SDK's CompatibleDataMessageCallbackService: the
 * service the app declares for older phones' com.coloros.mcs.action.RECEIVE_MCS_MESSAGE.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
