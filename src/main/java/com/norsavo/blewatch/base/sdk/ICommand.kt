/*
 * Declares commands sent to the watch. Every method except syncFemaleHealthy returns ICommand, so
 * calls can be chained, as in syncSetTime().syncSetLanguage(). syncFemaleHealthy instead returns a
 * map from String to Calendar, or null. Data parameters such as UserModel, ScheduleData and
 * Weather are nullable, so callers may pass nothing, and each implementation decides how to handle
 * null.
 */
package com.norsavo.blewatch.base.sdk

import com.haibin.calendarview.Calendar
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData
import com.norsavo.blewatch.base.db.dbModel.ScheduleData
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.db.dbModel.Weather

/**
 * 发手表指令
 */
interface ICommand {

    /**
     * BluetoothSdkClient calls this on DataClient.instance in onDeviceFound, before it launches
     * the pairing chooser.
     */
    fun getWatchBtMark(): ICommand

    /**
     * 寻找手表
     */
    fun findWatch(action: FindAction):ICommand

    /**
     * 同步用户信息
     */
    fun syncSetUserInfo(userModel: UserModel?):ICommand

    /**
     * 同步用户单位
     */
    fun syncSetUnit(userModel: UserModel?):ICommand

    /**
     * 同步时间
     */
    fun syncSetTime():ICommand

    /**
     * 设置语言
     */
    fun syncSetLanguage():ICommand

    /**
     * 同步时间制式
     */
    fun syncSetTimeStyle():ICommand

    /**
     * 自动测量设置
     */
    fun syncSetAuto(auto: AutoMeasureData?):ICommand

    /**
     * 同步天气
     */
    fun syncSetWeather(weather: Weather?):ICommand

    /**
     * 运动目标设置
     */
    fun setSportTarget(target: UserModel?):ICommand

    /**
     * 设置来电提醒,需要传递一个名字
     */
    fun sendPhoneCallToDevice(number: String?,name:String?):ICommand

    /**
     * ScheduleDao生理，日程
     */
    fun getSchedule(): ICommand

    /**
     * 新增日程提醒
     */
    fun addSchedule(schedule: ScheduleData?): ICommand

    /**
     * 删除日程提醒
     */
    fun deleteSchedule(schedule: ScheduleData?): ICommand
    /**
     * 修改日程提醒
     */
    fun editSchedule(schedule: ScheduleData?):ICommand

    /**
     * 更新运动数据
     */
    fun updateSyncData():ICommand

    /**
     * 手机拉起
     */
    fun syncFemaleHealthy(
        userModel: UserModel?,
        currCal: Calendar
    ): Map<String, Calendar>?

    /**
     * 匹配APP与手环要求的UI同步数据
     */
    fun matchAppSyncWatchData():ICommand

}
