/*
 * Music actions; setVol changes the shared enum constant and returns it.
 */
package com.norsavo.blewatch.base.sdk

enum class MusicAction {
    PAUSE, PLAY, LAST, NEXT, VOLUME;

    var volume = 0
    fun setVol(v: Int): MusicAction {
        this.volume = v
        return this
    }
}
