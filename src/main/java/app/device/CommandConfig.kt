/*
 * Exposes two fixed command key strings and a 10000 timeout through companion getters, which
 * @JvmStatic also makes static for Java callers.
 */
package app.device

class CommandConfig {
    companion object {
        private const val command = "command"
        private const val dataCommand = "data_command"
        private const val timeout: Long = 10000

        @JvmStatic
        fun getTimeout() = timeout

        @JvmStatic
        fun getCommand() = command

        @JvmStatic
        fun getDataCommand() = dataCommand
    }
}
