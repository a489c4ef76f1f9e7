/*
 * Value holder for a parking place's name, point and distance, whose equality and hash cover all
 * three fields, so equal entries collapse in sets and map keys.
 */
package com.baidu.navisdk.module.pronavi.model

import com.baidu.nplatform.comapi.basestruct.Point

class ParkingBean(private val name: String, private val point: Point, private val distance: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParkingBean) return false

        if (name != other.name) return false
        if (point != other.point) return false
        if (distance != other.distance) return false

        return true
    }

    /**
     * The hash combines the same three fields that equals compares, so equal beans always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + point.hashCode()
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun toString(): String {
        return "BNParkingBean(name=$name, point=$point, distance=$distance)"
    }
}
