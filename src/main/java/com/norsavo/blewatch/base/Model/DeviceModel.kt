/*
 * Serializable watch record; mac and img must be assigned first, because toString reads both.
 */
package com.norsavo.blewatch.base.Model

import java.io.Serializable

class DeviceModel(val name: String) : Serializable {
    lateinit var mac: String
    lateinit var img: String
    override fun toString(): String {
        return "DeviceModel(name='$name', mac='$mac', img='$img')"
    }
}
