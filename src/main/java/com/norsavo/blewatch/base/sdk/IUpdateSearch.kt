/*
 * Contract with two callbacks, each receiving a nullable CopyOnWriteArrayList of DeviceModel.
 */
package com.norsavo.blewatch.base.sdk

import com.norsavo.blewatch.base.Model.DeviceModel

import java.util.concurrent.CopyOnWriteArrayList

interface IUpdateSearch {
    fun addDevices(mDevices: CopyOnWriteArrayList<DeviceModel>?)

    fun searchStop(mDevices: CopyOnWriteArrayList<DeviceModel>?)
}
