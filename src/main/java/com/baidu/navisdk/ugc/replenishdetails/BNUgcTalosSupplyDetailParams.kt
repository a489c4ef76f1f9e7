/*
 * Holds a numeric id, an event id and upload content as one immutable value.
 */
package com.baidu.navisdk.ugc.replenishdetails

data class BNUgcTalosSupplyDetailParams (val id: Int, val eventId: String, val uploadContent: String)
