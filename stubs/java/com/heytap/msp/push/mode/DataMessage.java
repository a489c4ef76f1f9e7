/*
 * Stand-in for the OPPO (Heytap) push client SDK's DataMessage: a pass-through message.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
}
