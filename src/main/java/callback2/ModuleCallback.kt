/*
 * Reports a module's outcome: success with its name, or failure with a message.
 */
package callback2

interface ModuleCallback {
    fun onSuccess(module: String)
    fun onFail(module: String, msg: String)
}
