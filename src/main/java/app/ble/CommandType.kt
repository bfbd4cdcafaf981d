package app.ble

/** The 0xAA command table, named CommandType where commands are written. */
typealias CommandType = PacketCommand
