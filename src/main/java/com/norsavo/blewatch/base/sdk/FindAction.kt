/*
 * Argument to ICommand.findWatch: FIND starts finding the watch and STOP ends it.
 */
package com.norsavo.blewatch.base.sdk

enum class FindAction{
    STOP,
    FIND
}
