/*
 * Describes one dial operation as a fixed type and status pair. Progress, path, error code, charge
 * and address are set through chained setters that each return the same object.
 */
package com.norsavo.blewatch.base.sdk

/**
 * The private constructor forces creation through Build.create. progress and codeErr default to
 * -1.
 */
class DialAction private constructor(val type: DialType, val status: DialStatus) {
    var progress: Float = -1F
    var filePath: String? = null
    var codeErr: Int = -1
    var charge: Int = 0
    var address : Int =0

    fun setProg(p: Float): DialAction {
        this.progress = p
        return this
    }

    fun setDialPath(p: String?): DialAction {
        this.filePath = p
        return this
    }
    fun setErr(s:Int):DialAction{
        codeErr=s
        return this
    }

    fun setChargeErr(s:Int):DialAction{
        charge=s
        return this
    }

    fun setCmdAddress(s:Int):DialAction{
        address=s
        return this
    }

    companion object Build {

        fun create(type: DialType, status: DialStatus): DialAction {
            return DialAction(type, status)
        }
    }

    override fun toString(): String {
        return "DialAction(type=$type, status=$status, progress=$progress, filePath=$filePath, address=$address)"
    }

}
